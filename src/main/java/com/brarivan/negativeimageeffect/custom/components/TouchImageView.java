/*
 * Keeps the picture fitted until the first pinch, then switches to an image matrix that it scales
 * about the pinch focus, holding the total zoom between 1 and MAX_ZOOM. Every touch goes to the
 * gesture detector, and the view claims all touches.
 */
package com.brarivan.negativeimageeffect.custom.components;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its picture fitted, and zooms it between 1x and 4x with a pinch.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4.0f;
    private final Matrix matrix = new Matrix();
    private float zoom = 1.0f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total, then divides by the old zoom to get this step. At zoom
                // 3.5, a 1.5x pinch clamps to 4 and applies 4/3.5, about 1.14. Shrinking never
                // takes the zoom below 1.
                float factor = Math.max(1.0f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                // The fitted placement is the starting point of the first zoom.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
