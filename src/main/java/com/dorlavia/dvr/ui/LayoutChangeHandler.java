package com.dorlavia.dvr.ui;

import android.view.View;

/**
 * Fits the video to its container again whenever the container's bounds change, e.g. on rotation.
 */
class LayoutChangeHandler implements View.OnLayoutChangeListener {
    final VlcVideoPlay play;

    LayoutChangeHandler(VlcVideoPlay play) {
        this.play = play;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            play.mHandler.removeCallbacksAndMessages(null);
            play.mHandler.post(new SocketInitRunnable(this));
        }
    }
}
