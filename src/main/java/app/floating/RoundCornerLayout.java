package app.floating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout subclass that provides rounded corner clipping.
 * Can clip each corner with a different radius.
 */
public class RoundCornerLayout extends FrameLayout {
    /**
     * Radii are in pixels; all zero means no clipping.
     */
    public float topLeftRadius = 0;
    public float topRightRadius = 0;
    public float bottomRightRadius = 0;
    public float bottomLeftRadius = 0;
    public final Path clipPath = new Path();
    public final RectF rect = new RectF();

    // Radii array required by Path.addRoundRect()
    public final float[] radii = new float[8];

    public RoundCornerLayout(Context context) {
        this(context, null);
    }

    /**
     * attrs and defStyleAttr are ignored, so corner radii can only be set from code.
     */
    public RoundCornerLayout(Context context, AttributeSet attrs) {
        this(context, null, 0);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, null, 0);
        updateRadii();
    }

    /**
     * Sets the corner radius in pixels for each corner individually.
     */
    public final void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // The argument order is topLeft, topRight, bottomLeft, bottomRight.
        topLeftRadius = topLeft;
        topRightRadius = topRight;
        bottomLeftRadius = bottomLeft;
        bottomRightRadius = bottomRight;
        // Update radii array for path.addRoundRect(), which takes the corners clockwise from top-left
        radii[0] = topLeft;
        radii[1] = topLeft;
        radii[2] = topRight;
        radii[3] = topRight;
        radii[4] = bottomRight;
        radii[5] = bottomRight;
        radii[6] = bottomLeft;
        radii[7] = bottomLeft;
        invalidate();
    }

    public final void updateRadii() {
        radii[0] = radii[1] = topLeftRadius;
        radii[2] = radii[3] = topRightRadius;
        radii[4] = radii[5] = bottomRightRadius;
        radii[6] = radii[7] = bottomLeftRadius;
        // FrameLayout skips onDraw by default; this is needed for the clip to run.
        setWillNotDraw(false);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Only apply clipping if at least one corner has a radius > 0
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
            clipPath.reset();
            rect.left = 0;
            // The measured size is used, so the clip follows the size from the last measure pass.
            rect.right = getMeasuredWidth();
            rect.top = 0;
            rect.bottom = getMeasuredHeight();
            clipPath.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
