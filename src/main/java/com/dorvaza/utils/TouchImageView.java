/*
 * An image view that pinch-zooms between 1x and 4x and pans with one finger by editing a single
 * Matrix used in MATRIX scale type. fit resets the matrix to centre the whole drawable whenever
 * the drawable or the view size changes. Each gesture post-multiplies the matrix, and applyMatrix
 * then shifts it so a smaller image stays centred and a larger one leaves no gap at any edge.
 * canPanHorizontally lets a parent ask whether a horizontal drag still has image to reveal.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted size, kept within 1 to MAX_ZOOM; fit resets it to 1.
     */
    private float zoom = 1f;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the target zoom and divides by the current zoom to get the step still
                // allowed. For example, zoom 3.5 with gesture factor 1.5 targets 5.25, which
                // clamps to 4, so the step is 4/3.5 ≈ 1.143 and zoom ends at exactly 4.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            // Only single-finger moves pan, by the distance since the last event; two-finger moves
            // are left to the scale detector.
            matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
            applyMatrix();
        }
        // When the first pointer lifts, the finger still down is at index 1, so last follows that
        // finger and the next move does not jump.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        last.set(event.getX(index), event.getY(index));
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }

    public boolean canPanHorizontally(int direction) {
        RectF bounds = imageBounds();
        // The 1px margin absorbs rounding: a left edge at -0.5 counts as no image left to reveal.
        return direction < 0 ? bounds.left < -1 : bounds.right > getWidth() + 1;
    }

    private void fit() {
        Drawable drawable = getDrawable();
        // Before layout the width is 0, so fitting waits for onSizeChanged.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        // CENTER scales uniformly so the whole drawable fits inside the view and is centred; zoom
        // 1 means exactly this fitted size.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    private void applyMatrix() {
        RectF bounds = imageBounds();
        matrix.postTranslate(shift(bounds.left, bounds.right, getWidth()), shift(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        RectF bounds = drawable == null ? new RectF() : new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            // Smaller than the view, so centre it. Example: view 1000 wide, image spanning 100 to
            // 700, shift (1000-700-100)/2 = 100, moving it to 200..800.
            return (size - end - start) / 2;
        }
        // Larger than the view, so close any gap. A left edge at 50 gives -50; a right edge at 900
        // in a 1000-wide view gives 100; otherwise 0.
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
