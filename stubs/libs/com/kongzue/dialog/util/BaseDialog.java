/* Stand-in for Kongzue DialogV3's BaseDialog (com.kongzue.dialog, not served): the platform dialog behind each v3 dialog, shown on the activity's main thread. */
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseDialog {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final AppCompatActivity context;
    protected DialogSettings.STYLE style = DialogSettings.STYLE.STYLE_MIUI;
    protected Dialog dialog;
    protected boolean cancelable = true;

    protected BaseDialog(AppCompatActivity context) {
        this.context = context;
    }

    /** Builds the platform dialog when shown. */
    protected abstract Dialog create();

    protected static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    public void show() {
        runOnMain(() -> {
            if (context.isFinishing()) return;
            dialog = create();
            dialog.setCancelable(cancelable);
            dialog.show();
        });
    }

    public void doDismiss() {
        runOnMain(() -> {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        });
    }
}
