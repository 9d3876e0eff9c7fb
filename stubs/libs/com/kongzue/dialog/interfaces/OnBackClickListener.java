/* Stand-in for Kongzue DialogV3's OnBackClickListener (com.kongzue.dialog, not served): true consumes the back press. */
package com.kongzue.dialog.interfaces;

public interface OnBackClickListener {
    boolean onBackClick();
}
