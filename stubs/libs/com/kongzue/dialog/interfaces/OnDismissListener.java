/* Stand-in for Kongzue DialogV3's OnDismissListener (com.kongzue.dialog, not served): the dialog has closed, by a button, back or an outside tap. */
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
