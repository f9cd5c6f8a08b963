/*
 * imageMatrix is the only display state: fitImage resets it whenever the drawable or size changes,
 * the two gesture detectors scale or move it, and keepCovered corrects it after each gesture step.
 * baseScale, the cover scale from the last fit, bounds zoom from below and, times MAX_ZOOM, from
 * above.
 */
package com.cy.browser.view.photowall;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for placing a picture in a frame: a new image fills the view (centred, cropped), then
 * two fingers zoom it (up to 4 times) and one finger moves it. The image always covers the view.
 */
public class TPhotoView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float baseScale = 1f;

    public TPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The MATRIX scale type is what makes the ImageView draw through setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the new scale to [baseScale, 4 × baseScale], then scales by the ratio
                // about the fingers' focus: with baseScale 2, scale 7 and factor 1.5, 10.5 is
                // clamped to 8 and the matrix is scaled by 8/7.
                float target = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, scale * factor));
                imageMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                keepCovered();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are old minus new position, hence the negation, which makes the
                // image follow the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                keepCovered();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the size is 0 and fitImage returns early; this call fits the image once
        // the view has been measured.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Panning is skipped during a pinch, so two fingers only zoom.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Scales the image to cover the view and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Drawables without an intrinsic size (reported as -1 or 0) cannot be fitted, so the
        // matrix is left as it was.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // The larger ratio covers both sides: a 1000×500 view and a 500×500 image give max(2, 1) =
        // 2, so the image becomes 1000×1000 and the overflow is split to translate it by (0,
        // -250).
        baseScale = Math.max((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        imageMatrix.reset();
        imageMatrix.postScale(baseScale, baseScale);
        imageMatrix.postTranslate((viewWidth - imageWidth * baseScale) / 2f, (viewHeight - imageHeight * baseScale) / 2f);
        setImageMatrix(imageMatrix);
    }

    private float currentScale() {
        imageMatrix.getValues(values);
        // Scaling is uniform and never rotated here, so the X scale entry is the zoom factor.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the image back so that it leaves no gap at any edge of the view.
     */
    private void keepCovered() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // Because the scale never drops below baseScale, the image is at least as big as the view,
        // so a gap opens on only one side per axis: rect.left = 30 gives dx = -30.
        if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }
}
