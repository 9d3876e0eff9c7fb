/* Stand-in for Kongzue DialogV3's WaitDialog (com.kongzue.dialog, not served): one spinner-and-text dialog at a time, dismissed statically. */
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * Keeps the last shown dialog in a static slot, so show closes the previous one and the static
 * dismiss closes only the current one. The style is never read.
 */
public class WaitDialog extends BaseDialog {
    private static WaitDialog current;

    private final CharSequence message;
    private OnBackClickListener onBackClickListener;

    private WaitDialog(AppCompatActivity context, CharSequence message) {
        super(context);
        this.message = message;
        cancelable = false;
    }

    public static WaitDialog show(AppCompatActivity context, CharSequence message) {
        WaitDialog old = current;
        if (old != null) old.doDismiss();
        WaitDialog w = new WaitDialog(context, message);
        current = w;
        w.show();
        return w;
    }

    public static WaitDialog show(AppCompatActivity context, int messageResId) {
        return show(context, context.getString(messageResId));
    }

    public static void dismiss() {
        WaitDialog w = current;
        current = null;
        if (w != null) w.doDismiss();
    }

    public WaitDialog setOnBackClickListener(OnBackClickListener listener) {
        onBackClickListener = listener;
        return this;
    }

    @Override
    protected Dialog create() {
        Dialog d = new Dialog(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        box.addView(text);
        d.setContentView(box);
        d.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
            if (onBackClickListener != null && onBackClickListener.onBackClick()) return true;
            return false;
        });
        return d;
    }
}
