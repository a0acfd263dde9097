/*
 * Sizes the player to the full screen width with a 16:9 height and passes that size to the VLC
 * output window; integer division truncates, so 1080 pixels wide gives 607 high.
 */
package com.dorlavia.dvr.ui;

class VideoSizeRunnable implements Runnable {
    final VideoPlayerActivity playerActivity;
    VideoSizeRunnable(VideoPlayerActivity activity){
        this.playerActivity = activity;
    }
    @Override
    public void run() {
        playerActivity.mSurfaceWidth = playerActivity.displayMetrics.widthPixels;
        playerActivity.mSurfaceHeight = playerActivity.mSurfaceWidth * 9 / 16;
        playerActivity.mediaPlayer.getVLCVout().setWindowSize(playerActivity.mSurfaceWidth, playerActivity.mSurfaceHeight);
    }
}
