/* Stand-in for Kongzue DialogV3's OnInputDialogButtonClickListener (com.kongzue.dialog, not served): the button pressed and the text typed; true keeps the dialog open. */
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnInputDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
