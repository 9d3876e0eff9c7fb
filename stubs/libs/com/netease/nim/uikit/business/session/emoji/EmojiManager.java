// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit): the library classes the app calls, not the app's own additions.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.regex.Pattern;

/** A small emoji table: each tag such as "[微笑]" is drawn as its Unicode emoji. */
public class EmojiManager {
    /**
     * Sixteen fixed tags, drawn as text glyphs, whereas the UIKit reads its tag list and images
     * from the app's assets; any tag not listed here is left as plain text by getPattern and
     * getDrawable.
     */
    private static final String[][] TABLE = {
            {"[微笑]", "\uD83D\uDE0A"}, {"[大笑]", "\uD83D\uDE04"}, {"[哭]", "\uD83D\uDE22"}, {"[生气]", "\uD83D\uDE20"},
            {"[惊讶]", "\uD83D\uDE2E"}, {"[酷]", "\uD83D\uDE0E"}, {"[亲亲]", "\uD83D\uDE18"}, {"[害羞]", "\u263A"},
            {"[疑问]", "\u2753"}, {"[爱心]", "\u2764"}, {"[点赞]", "\uD83D\uDC4D"}, {"[鼓掌]", "\uD83D\uDC4F"},
            {"[握手]", "\uD83E\uDD1D"}, {"[玫瑰]", "\uD83C\uDF39"}, {"[太阳]", "\u2600"}, {"[再见]", "\uD83D\uDC4B"},
    };
    private static Pattern pattern;

    /** Matches any tag of the table. */
    public static Pattern getPattern() {
        if (pattern == null) {
            StringBuilder sb = new StringBuilder();
            for (String[] e : TABLE) sb.append(sb.length() == 0 ? "" : "|").append(Pattern.quote(e[0]));
            pattern = Pattern.compile(sb.toString());
        }
        return pattern;
    }

    public static int getDisplayCount() {
        return TABLE.length;
    }

    public static String getDisplayText(int index) {
        return index >= 0 && index < TABLE.length ? TABLE[index][0] : null;
    }

    public static Drawable getDisplayDrawable(Context context, int index) {
        return index >= 0 && index < TABLE.length ? new EmojiDrawable(context, TABLE[index][1]) : null;
    }

    /** The drawable of a tag, or null if it is not in the table. */
    public static Drawable getDrawable(Context context, String text) {
        for (String[] e : TABLE) if (e[0].equals(text)) return new EmojiDrawable(context, e[1]);
        return null;
    }

    /** Draws one emoji character filling its bounds. */
    private static final class EmojiDrawable extends Drawable {
        private final String glyph;
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EmojiDrawable(Context context, String glyph) {
            this.glyph = glyph;
            this.size = (int) (48 * (context != null ? context.getResources().getDisplayMetrics().density : 1f));
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            paint.setTextSize(b.height() * 0.8f);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(glyph, b.exactCenterX(), b.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
