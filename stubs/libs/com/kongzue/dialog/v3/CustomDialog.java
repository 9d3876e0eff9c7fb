/* Stand-in for Kongzue DialogV3's CustomDialog (com.kongzue.dialog, not served): shows the app's layout and hands the view to the bind callback. */
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

/**
 * Inflates the layout into a plain platform Dialog when shown and calls the bind callback then;
 * setCancelable also updates a dialog already built.
 */
public class CustomDialog extends BaseDialog {
    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private final int layoutResId;
    private final OnBindView onBindView;

    private CustomDialog(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        super(context);
        this.layoutResId = layoutResId;
        this.onBindView = onBindView;
    }

    public static CustomDialog show(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        CustomDialog c = new CustomDialog(context, layoutResId, onBindView);
        c.show();
        return c;
    }

    public CustomDialog setCancelable(boolean enable) {
        cancelable = enable;
        runOnMain(() -> {
            if (dialog != null) dialog.setCancelable(enable);
        });
        return this;
    }

    @Override
    protected Dialog create() {
        Dialog d = new Dialog(context);
        View v = LayoutInflater.from(context).inflate(layoutResId, null);
        d.setContentView(v);
        if (onBindView != null) onBindView.onBind(this, v);
        return d;
    }
}
