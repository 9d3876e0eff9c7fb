// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit): the library classes the app calls, not the app's own additions.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/** Shows emoji tags in text as images (ImageSpans sized scale x the emoji's intrinsic size). */
public class MoonUtil {

    private static Drawable emoji(Context context, String tag, float scale) {
        Drawable d = EmojiManager.getDrawable(context, tag);
        if (d != null) d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * scale), (int) (d.getIntrinsicHeight() * scale));
        return d;
    }

    private static SpannableString spans(Context context, String value, float scale, int align) {
        SpannableString s = new SpannableString(value != null ? value : "");
        Matcher m = EmojiManager.getPattern().matcher(s);
        while (m.find()) {
            Drawable d = emoji(context, m.group(), scale);
            if (d != null) s.setSpan(new ImageSpan(d, align), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /** Sets value on the TextView with its emoji tags drawn. */
    public static void identifyFaceExpression(Context context, View textView, String value, int align, float scale) {
        if (textView instanceof TextView) ((TextView) textView).setText(spans(context, value, scale, align));
    }

    /** As identifyFaceExpression, and returns the text set so the caller can add spans to it. */
    public static SpannableString identifyFaceExpressionAndATags(Context context, View textView, String value, float scale, int align) {
        SpannableString s = spans(context, value, scale, align);
        if (textView instanceof TextView) ((TextView) textView).setText(s);
        return s;
    }

    /** Draws the emoji tags in the count characters just typed at start. */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count, float scale) {
        if (editable == null || count <= 0 || start < 0 || start + count > editable.length()) return;
        Matcher m = EmojiManager.getPattern().matcher(editable.subSequence(start, start + count));
        while (m.find()) {
            Drawable d = emoji(context, m.group(), scale);
            if (d != null) {
                editable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start + m.start(), start + m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
