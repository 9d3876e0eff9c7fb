/*
 * Draws through a matrix that is the fitCenter mapping of the drawable followed by a
 * gesture-driven outer matrix. Pinch scales the outer matrix about the focus within 1 to 4 times,
 * drag translates it, double tap resets or doubles it, and a confirmed single tap becomes a click.
 * Every change goes through applyMatrix, which nudges the outer matrix to keep the image centred
 * or covering, sets the result and notifies listeners.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可双指缩放、拖动、双击放大/还原的 ImageView。
 * 图片先按 fitCenter 放进控件（内部矩阵），手势改变的是叠加在其上的外部矩阵，
 * 外部矩阵每次变化都通知 OuterMatrixChangedListener。
 */
public class PinchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    public interface OuterMatrixChangedListener {
        void onOuterMatrixChanged(PinchImageView pinchImageView);
    }

    private final Matrix outerMatrix = new Matrix();
    private final List<OuterMatrixChangedListener> listeners = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the target scale, then derives the step to reach it: at 3.5 with a
                // gesture factor of 1.5, target is 4 and factor 4/3.5.
                float scale = getOuterScale();
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                outerMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is previous minus current position, so negating it moves the image
                // with the finger.
                outerMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getOuterScale() > 1f) {
                    outerMatrix.reset();
                } else {
                    outerMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed only once a second tap is ruled out, so a double tap does not click.
                return performClick();
            }
        });
    }

    public void addOuterMatrixChangedListener(OuterMatrixChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 图片当前在控件中的显示区域
     *
     * @param result 结果写入此对象，为 null 时新建
     */
    public RectF getImageBound(RectF result) {
        if (result == null) {
            result = new RectF();
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            result.setEmpty();
            return result;
        }
        // Maps the drawable's intrinsic rectangle through inner and outer matrices, giving its
        // bounds in view coordinates.
        result.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getCurrentMatrix().mapRect(result);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; returning true consumes all touches unless a parent
        // intercepts.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造里设置图片时本类字段还未初始化
        if (listeners != null) {
            outerMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    private float getOuterScale() {
        // Reads only MSCALE_X; gestures here always scale x and y equally and never rotate.
        float[] values = new float[9];
        outerMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * fitCenter 的内部矩阵叠加外部矩阵
     */
    private Matrix getCurrentMatrix() {
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        // Without drawable or view size the inner part stays identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        matrix.postConcat(outerMatrix);
        return matrix;
    }

    /**
     * 限制拖动范围后应用矩阵：图片小于控件时居中，大于控件时边缘不离开控件边界
     */
    private void applyMatrix() {
        RectF bound = getImageBound(null);
        if (!bound.isEmpty()) {
            float dx = limit(bound.left, bound.right, getWidth());
            float dy = limit(bound.top, bound.bottom, getHeight());
            // The correction is folded into the outer matrix, so it carries into later gestures.
            outerMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(getCurrentMatrix());
        // Iterates a copy so a listener may add listeners while being notified.
        for (OuterMatrixChangedListener listener : new ArrayList<>(listeners)) {
            listener.onOuterMatrixChanged(this);
        }
    }

    /**
     * Example with size 1000: an image spanning 100 to 700 gets 200 − 100 = 100, centring it; one
     * spanning 50 to 1550 gets −50; one spanning −600 to 900 gets 100, bringing its right edge to
     * 1000.
     */
    private static float limit(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
