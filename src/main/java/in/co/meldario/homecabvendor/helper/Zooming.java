/*
 * Adds pinch zoom to an ImageView: every touch goes to a ScaleGestureDetector. On the first pinch
 * of each image the view swaps its own scale type for a matrix that fits the whole image centred.
 * Later pinches scale that matrix around the focus point, with scale kept between 1 (the fit) and
 * maxZoom. Setting a new drawable restores the saved scale type.
 */
package in.co.meldario.homecabvendor.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a two-finger pinch, between the whole image fitted in the view and
 * maxZoom times that size, around the point between the fingers.
 */
public class Zooming extends ImageView {
    /**
     * The unzoomed fit; matrix is the one shown, and scale is its zoom relative to this one.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Scale type saved at the first pinch; null means the current image is still unzoomed.
     */
    private ScaleType fitType;
    private float maxZoom = 3f;
    private float scale = 1f;

    public Zooming(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                Drawable drawable = getDrawable();
                if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                    return false;
                }
                if (fitType == null) {
                    // First pinch on this image: start from the image fitted in the view.
                    fitType = getScaleType();
                    baseMatrix.setRectToRect(
                            new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                            new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
                    matrix.set(baseMatrix);
                    scale = 1f;
                    setScaleType(ScaleType.MATRIX);
                }
                // Worked case: at scale 2.5 a pinch factor of 1.5 gives 3.75, capped at the
                // default maxZoom of 3, so the matrix is scaled by 3 / 2.5 = 1.2.
                float newScale = Math.max(1f, Math.min(maxZoom, scale * detector.getScaleFactor()));
                if (newScale == 1f) {
                    // Back at the fit, the matrix is reset rather than scaled, dropping the offset
                    // left by zooming around different focus points.
                    matrix.set(baseMatrix);
                } else {
                    float factor = newScale / scale;
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                scale = newScale;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts unzoomed, in the view's own scale type.
        if (fitType != null) {
            setScaleType(fitType);
            fitType = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Claims every event so the view keeps getting the rest of each gesture, including the
        // second finger.
        return true;
    }
}
