/*
 * Keeps a scrollable view's ancestors from taking over a vertical drag while the view itself can
 * still scroll. It returns the touch to them when the gesture ends. The listener consumes no
 * event, so the view still scrolls its own content.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 可滚动的 TextView 放在滚动容器里时，手指在 TextView 上滑动先滚动文字：
 * 文字还能滚动时不让父控件拦截触摸事件
 */
public class ScrollingTextViewTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A view counts as scrollable if it can move either down (1) or up (-1). A TextView whose
        // text fits has neither, so its parent keeps full control of the drag.
        boolean canScroll = v.canScrollVertically(1) || v.canScrollVertically(-1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The claim is renewed on every MOVE while scrolling is possible, and it reaches
                // each ancestor through the parent chain.
                if (canScroll && v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The claim is released on UP or CANCEL without checking canScroll. An ancestor is
                // never left blocked, even if the text stopped being scrollable mid-gesture.
                if (v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // 不消费事件，TextView 自己的 MovementMethod 负责滚动
        return false;
    }
}
