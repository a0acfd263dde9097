/*
 * Sizes the player's VLC output to the screen width at a 16:9 height, storing both values in
 * mSurfaceWidth and mSurfaceHeight.
 */
package com.dorlavia.dvr.ui;

class VideoWindowSizeRunnable implements Runnable {
    final VideoPlayerActivity playerActivity;
    VideoWindowSizeRunnable(VideoPlayerActivity activity) {
        this.playerActivity = activity;
    }
    @Override
    public void run() {
        this.playerActivity.mSurfaceWidth = this.playerActivity.displayMetrics.widthPixels;
        // Integer math: a width of 1080 gives a height of 607.
        this.playerActivity.mSurfaceHeight = (this.playerActivity.mSurfaceWidth * 9) / 16;
        this.playerActivity.mediaPlayer.getVLCVout().setWindowSize(this.playerActivity.mSurfaceWidth, this.playerActivity.mSurfaceHeight);
    }
}
