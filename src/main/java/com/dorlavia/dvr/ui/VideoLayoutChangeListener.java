/*
 * Watches layout passes of the video player. In landscape, when the control bar's width changes,
 * it posts a text size check for the time labels and records the new width.
 */
package com.dorlavia.dvr.ui;

import android.view.ViewTreeObserver;

class VideoLayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VideoPlayerActivity activity;

    VideoLayoutChangeListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int width = this.activity.playControl.getWidth();
        if (this.activity.lastWidth != width) {
            this.activity.widthChanged = true;
        }

        if (this.activity.isLandscape && this.activity.widthChanged && this.activity.lastWidth != width) {
            // Posting defers the check until after this layout pass, when the label's layout can
            // be read.
            this.activity.totalTimeText.post(new TextSizeAdjustRunnable(this, width));
            this.activity.lastWidth = width;
            this.activity.widthChanged = false;
        }
    }
}
