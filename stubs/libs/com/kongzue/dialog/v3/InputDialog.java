/* Stand-in for Kongzue DialogV3's InputDialog (com.kongzue.dialog, not served): title, message, a text field and OK/cancel buttons that report the text typed. */
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

/**
 * Built when shown as a platform AlertDialog with an EditText, where a button appears only if its
 * text was set. The style is stored but never read, unlike the library, which draws each style
 * itself.
 */
public class InputDialog extends BaseDialog {
    private CharSequence title;
    private CharSequence message;
    private String okText;
    private String cancelText;
    private OnInputDialogButtonClickListener okListener;
    private OnInputDialogButtonClickListener cancelListener;
    private OnDismissListener dismissListener;

    private InputDialog(AppCompatActivity context) {
        super(context);
    }

    public static InputDialog build(AppCompatActivity context) {
        return new InputDialog(context);
    }

    public InputDialog setStyle(DialogSettings.STYLE style) {
        this.style = style;
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public InputDialog setOkButton(String text, OnInputDialogButtonClickListener listener) {
        okText = text;
        okListener = listener;
        return this;
    }

    public InputDialog setCancelButton(String text, OnInputDialogButtonClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    public InputDialog setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    @Override
    protected Dialog create() {
        EditText input = new EditText(context);
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(input);
        if (okText != null) b.setPositiveButton(okText, null);
        if (cancelText != null) b.setNegativeButton(cancelText, null);
        AlertDialog d = b.create();
        d.setOnDismissListener(di -> {
            if (dismissListener != null) dismissListener.onDismiss();
        });
        // the buttons are wired after show so that a listener returning true keeps the dialog open
        d.setOnShowListener(di -> {
            wire(d, AlertDialog.BUTTON_POSITIVE, okListener, input);
            wire(d, AlertDialog.BUTTON_NEGATIVE, cancelListener, input);
        });
        return d;
    }

    private void wire(AlertDialog d, int which, OnInputDialogButtonClickListener listener, EditText input) {
        if (d.getButton(which) == null) return;
        d.getButton(which).setOnClickListener(v -> {
            if (listener == null || !listener.onClick(this, v, input.getText().toString())) d.dismiss();
        });
    }
}
