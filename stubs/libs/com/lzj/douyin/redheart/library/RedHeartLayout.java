/* Stand-in for RedHeartLayout (com.lzj.douyin.redheart, local module, not served): a layout that tells a first tap from a double
 * tap; a double tap pops a red heart where the finger is. */
package com.lzj.douyin.redheart.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class RedHeartLayout extends RelativeLayout {
    /** Second tap within this many ms counts as a double tap. */
    private static final long DOUBLE_TAP_MS = 300;

    public interface HeartTouchListener {
        /** Every first tap, before it is known whether a second follows. */
        void onDoubleBefore();

        /** The heart animation of a double tap has ended. */
        void onDoubleAfter();

        /** A double tap. */
        void onDoubleListener();
    }

    private HeartTouchListener listener;
    private long lastTap;

    public RedHeartLayout(Context context) {
        super(context);
    }

    public RedHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedHeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeartTouchListener(HeartTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return true;
        long now = event.getEventTime();
        if (lastTap != 0 && now - lastTap <= DOUBLE_TAP_MS) {
            lastTap = 0;
            showHeart(event.getX(), event.getY());
            if (listener != null) listener.onDoubleListener();
        } else {
            lastTap = now;
            if (listener != null) listener.onDoubleBefore();
        }
        return true;
    }

    private void showHeart(float x, float y) {
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(android.R.drawable.btn_star_big_on);
        heart.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = (int) x - size / 2;
        lp.topMargin = (int) y - size;
        addView(heart, lp);
        heart.setScaleX(0.6f);
        heart.setScaleY(0.6f);
        heart.animate().scaleX(1.4f).scaleY(1.4f).alpha(0f).translationY(-size).setDuration(800)
                .withEndAction(() -> {
                    removeView(heart);
                    if (listener != null) listener.onDoubleAfter();
                }).start();
    }
}
