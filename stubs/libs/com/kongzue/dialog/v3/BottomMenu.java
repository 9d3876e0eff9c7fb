/* Stand-in for Kongzue DialogV3's BottomMenu (com.kongzue.dialog, not served): a list of entries with a cancel button; the chosen entry is reported. */
package com.kongzue.dialog.v3;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown as a platform AlertDialog list with a cancel button; the style set here is stored but
 * never read, unlike the library, which draws each style itself.
 */
public class BottomMenu extends BaseDialog {
    private String title;
    private final List<String> menuTextList = new ArrayList<>();
    private OnMenuItemClickListener onMenuItemClickListener;

    private BottomMenu(AppCompatActivity context) {
        super(context);
    }

    public static BottomMenu build(AppCompatActivity context) {
        return new BottomMenu(context);
    }

    public BottomMenu setStyle(DialogSettings.STYLE style) {
        this.style = style;
        return this;
    }

    public BottomMenu setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomMenu setMenuTextList(List<String> list) {
        menuTextList.clear();
        menuTextList.addAll(list);
        return this;
    }

    public BottomMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
        return this;
    }

    @Override
    protected Dialog create() {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(menuTextList.toArray(new String[0]), (d, which) -> {
                    d.dismiss();
                    if (onMenuItemClickListener != null) onMenuItemClickListener.onClick(menuTextList.get(which), which);
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.dismiss())
                .create();
    }
}
