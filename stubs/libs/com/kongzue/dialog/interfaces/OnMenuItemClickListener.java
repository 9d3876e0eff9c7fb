/* Stand-in for Kongzue DialogV3's OnMenuItemClickListener (com.kongzue.dialog, not served): the menu entry chosen. */
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
