package com.dorlavia.dvr.ui;

class OrientationRunnable2 implements Runnable {

    final VideoPlayerActivity videoPlayerActivity;

    OrientationRunnable2(VideoPlayerActivity videoPlayerActivity) {

        this.videoPlayerActivity = videoPlayerActivity;
    }

    public void run() {

        if (videoPlayerActivity.autoRotate) {
            // 4 is SCREEN_ORIENTATION_SENSOR. It is applied only while autoRotateEnabled is set.
            videoPlayerActivity.setRequestedOrientation(4);
        }

    }

}
