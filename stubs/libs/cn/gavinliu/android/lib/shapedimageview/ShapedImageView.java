/* Stand-in for ShapedImageView (cn.gavinliu, not served): an ImageView clipped to a rounded rectangle or a circle. From XML it reads
 * the attributes shape_mode and round_radius when the app's resources declare them. */
package cn.gavinliu.android.lib.shapedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShapedImageView extends ImageView {
    public static final int SHAPE_MODE_ROUND_RECT = 1;
    public static final int SHAPE_MODE_CIRCLE = 2;

    private int shapeMode;
    private float shapeRadius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public ShapedImageView(Context context) {
        super(context);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int modeAttr = context.getResources().getIdentifier("shape_mode", "attr", context.getPackageName());
        int radiusAttr = context.getResources().getIdentifier("round_radius", "attr", context.getPackageName());
        // Only shape_mode and round_radius are read, and only when the app's resources declare
        // both, whereas the library declares its own attributes; its stroke_width and
        // stroke_color, which draw a border, have no effect on this view.
        if (attrs != null && modeAttr != 0 && radiusAttr != 0) {
            int[] ids = modeAttr < radiusAttr ? new int[]{modeAttr, radiusAttr} : new int[]{radiusAttr, modeAttr};
            TypedArray a = context.obtainStyledAttributes(attrs, ids);
            shapeMode = a.getInt(modeAttr < radiusAttr ? 0 : 1, 0);
            shapeRadius = a.getDimension(modeAttr < radiusAttr ? 1 : 0, 0);
            a.recycle();
        }
    }

    public void setShapeMode(int shapeMode) {
        this.shapeMode = shapeMode;
        invalidate();
    }

    public void setShapeRadius(float radius) {
        shapeRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeMode == SHAPE_MODE_ROUND_RECT || shapeMode == SHAPE_MODE_CIRCLE) {
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            if (shapeMode == SHAPE_MODE_CIRCLE) {
                path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            } else {
                path.addRoundRect(rect, shapeRadius, shapeRadius, Path.Direction.CW);
            }
            canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
