/*
 * Shows one photo fitted and centered in the view, and zooms it by animation around a point.
 * fitToView writes the fitted scale and a centering shift into the view's one matrix. It runs when
 * a bitmap is set and again when layout changes the view, because before the first layout the size
 * is zero and it returns early. Touches feed a GestureDetector built with ZoomDoubleTapListener,
 * which can start a ZoomAnimator that reposts itself every 16 ms, scaling that same matrix until
 * it reaches its target.
 */
package com.dorlavia.dvr.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A photo page of ShowBigImage: the image is fitted to the view (fullScale), and a double tap
 * zooms it in steps around the tapped point (ZoomDoubleTapListener).
 */
public class ZoomImageView extends ImageView {
    boolean isAnimating = false;
    float fullScale = 1.0f;
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ZoomDoubleTapListener(this));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitToView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitToView();
        }
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Example: a 1280x720 image in a 1080x1920 view gives min(0.84375, 2.67) = 0.84375, so it
        // shows 1080 by 607.5 and is shifted down (1920 - 607.5) / 2 = 656.25.
        fullScale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
        matrix.setScale(fullScale, fullScale);
        matrix.postTranslate((getWidth() - width * fullScale) / 2, (getHeight() - height * fullScale) / 2);
        // The image matrix only takes effect in MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reading the x scale alone is enough because every change here scales x and y alike.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // The event is always claimed, so that after a down the detector also gets the moves and
        // ups that follow.
        return true;
    }

    /** Scales by small steps every 16 ms until the target scale is reached. */
    class ZoomAnimator implements Runnable {
        private final float targetScale;
        /**
         * x and y are the pivot, in view coordinates, that each step scales about.
         */
        private final float x;
        private final float y;

        ZoomAnimator(float targetScale, float x, float y) {
            this.targetScale = targetScale;
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            float scale = getScale();
            // From 1.0 toward 2.0 the scale reaches 1.967 after ten steps, and the eleventh would
            // give 2.105, so the run ends there on the target. A target equal to the current scale
            // ends at once.
            float step = targetScale > scale ? 1.07f : 0.93f;
            if (step > 1 ? scale * step >= targetScale : scale * step <= targetScale) {
                // Reaching fullScale refits from scratch, so the image is centered again rather
                // than left offset by the zooms about tapped points.
                if (targetScale == fullScale) {
                    fitToView();
                } else {
                    // The last step lands on the target exactly, not a float's rounding below it.
                    matrix.postScale(targetScale / scale, targetScale / scale, x, y);
                    float[] values = new float[9];
                    matrix.getValues(values);
                    values[Matrix.MSCALE_X] = targetScale;
                    values[Matrix.MSCALE_Y] = targetScale;
                    matrix.setValues(values);
                    setImageMatrix(matrix);
                }
                isAnimating = false;
                return;
            }
            matrix.postScale(step, step, x, y);
            setImageMatrix(matrix);
            postDelayed(this, 16);
        }
    }
}
