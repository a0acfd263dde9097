/*
 * Sets the waiting-video view's height to 16:9 of the screen width, so 1080 pixels wide gives
 * 1080*9/16 = 607, then reapplies its layout params.
 */
package com.dorlavia.dvr.ui;

import android.view.ViewGroup;

class VideoHeightTask implements Runnable {
    final VideoPlayerActivity activity;

    VideoHeightTask(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void run() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) activity.waitShowVideo.getLayoutParams();
        layoutParams.height = (activity.displayMetrics.widthPixels * 9) / 16;
        activity.waitShowVideo.setLayoutParams(layoutParams);
    }
}
