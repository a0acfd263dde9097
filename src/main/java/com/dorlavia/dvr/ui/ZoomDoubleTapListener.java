/*
 * Double-tap handler that zooms a ZoomImageView in steps by posting its ZoomAnimator 16 ms later,
 * centred on the tap point.
 */
package com.dorlavia.dvr.ui;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class ZoomDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
  final ZoomImageView zoomView;

  ZoomDoubleTapListener(ZoomImageView view) {
    zoomView = view;
  }

  @Override
  public boolean onDoubleTap(MotionEvent event) {
    // While the flag is set, further double taps are consumed without starting another animation.
    if (zoomView.isAnimating)
      return true;

    float x = event.getX();
    float y = event.getY();

    Log.e("DoubleTap", zoomView.getScale() + " , " + zoomView.fullScale);
    // A scale below 2 goes to 2, a scale from 2 up to 4 goes to 4, and 4 or more returns to
    // fullScale. For example, 3.0 animates to 4.0.
    if (zoomView.getScale() < 2.0f) {
      zoomView.postDelayed(zoomView.new ZoomAnimator(2.0f, x, y), 16L);
      zoomView.isAnimating = true;
    } else if ((zoomView.getScale() >= 2.0f) && (zoomView.getScale() < 4.0f)) {
      zoomView.postDelayed(zoomView.new ZoomAnimator(4.0f, x, y), 16L);
      zoomView.isAnimating = true;
    } else {
      zoomView.postDelayed(zoomView.new ZoomAnimator(zoomView.fullScale, x, y), 16L);
      zoomView.isAnimating = true;
    }

    return true;
  }
}
