/* Stand-in for SimpleRatingBar's BaseRatingBar (com.willy.ratingbar, not served): a row of stars; tapping or dragging sets the rating
 * in steps and reports it. From XML it reads srb_numStars, srb_stepSize, srb_rating, srb_drawableFilled and srb_drawableEmpty
 * when the app's resources declare them. */
package com.willy.ratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BaseRatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private int numStars = 5;
    private float stepSize = 1f;
    private float rating;
    private boolean scrollable = true;
    private Drawable filled;
    private Drawable empty;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setClickable(true);
        if (attrs != null) {
            TypedArray a = attr(context, attrs, "srb_numStars");
            if (a != null) { numStars = a.getInt(0, numStars); a.recycle(); }
            a = attr(context, attrs, "srb_stepSize");
            if (a != null) { stepSize = a.getFloat(0, stepSize); a.recycle(); }
            a = attr(context, attrs, "srb_rating");
            if (a != null) { rating = a.getFloat(0, 0f); a.recycle(); }
            a = attr(context, attrs, "srb_drawableFilled");
            if (a != null) { filled = a.getDrawable(0); a.recycle(); }
            a = attr(context, attrs, "srb_drawableEmpty");
            if (a != null) { empty = a.getDrawable(0); a.recycle(); }
        }
        if (filled == null) filled = context.getDrawable(android.R.drawable.btn_star_big_on);
        if (empty == null) empty = context.getDrawable(android.R.drawable.btn_star_big_off);
        for (int i = 0; i < numStars; i++) addView(new ImageView(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        showRating();
    }

    /**
     * Each attribute is looked up by name among the app's resources, so an attribute that is not
     * declared is skipped and its field keeps its default. The library reads its own declared
     * styleable instead.
     */
    private static TypedArray attr(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return id == 0 ? null : context.obtainStyledAttributes(attrs, new int[]{id});
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float value, boolean fromUser) {
        rating = Math.max(0f, Math.min(numStars, value));
        showRating();
        if (listener != null) listener.onRatingChange(this, rating, fromUser);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    private void showRating() {
        // A star counts as filled as soon as any part of it is covered, so a rating of 2.5 lights
        // three whole stars. The library's bar fills the last star only in part.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i < Math.ceil(rating) ? filled : empty);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() && !scrollable) return false;
        int action = event.getActionMasked();
        boolean apply = (action == MotionEvent.ACTION_UP && isClickable()) || (action == MotionEvent.ACTION_MOVE && scrollable);
        if (apply && getWidth() > 0) {
            float stars = event.getX() / getWidth() * numStars;
            float stepped = (float) Math.ceil(stars / stepSize) * stepSize;
            if (stepped != rating) setRating(stepped, true);
        }
        return true;
    }
}
