/*
 * Draws an image span centred vertically in its line and reports font metrics that size the line
 * around the image. getSize gives the span the drawable's right bound as its width and sets top,
 * ascent, descent and bottom. draw then shifts the canvas so the drawable sits midway between the
 * line's top and bottom, with bitmap filtering and anti-aliasing on.
 */
package com.netease.nim.uikit.business.session.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {
    public VerticalImageSpan(Drawable drawable) {
        super(drawable);

    }

    /**
     *
     * @param canvas
     * @param text
     * @param start
     * @param end
     * @param x
     *            x起始坐标
     * @param top
     *            所在行上边缘y坐标
     * @param y
     *            基线y坐标
     * @param bottom
     *            所在行下边缘y坐标
     * @param paint
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        // Drawable居中显示
        Drawable b = getDrawable();
        canvas.save();
        // With top 0, bottom 60 and a drawable bounds bottom of 40, transY is (60 - 0 - 40) / 2 +
        // 0 = 10, which leaves 10 px above and below the image.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // drawable居中显示，所以ImageSpan直接返回getBound即可
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // 图片绘制占用的Bottom部分，图片应当居于文字的上下居中位置
            int bottom = drHeight / 2 - fontHeight / 4;
            // 图片绘制占用的Top部分
            int top = -(drHeight / 2 + fontHeight / 4);
            fm.ascent = fm.top = top;
            fm.bottom = bottom;
            fm.descent = bottom;
        }
        return rect.right;
    }
}
