package com.dorlavia.dvr.ui;

class OrientationRunnable implements Runnable {
    final VideoPlayerActivity activity;

    OrientationRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.autoRotate) {
            // 4 is SCREEN_ORIENTATION_SENSOR, and it is applied only while auto-rotate is enabled.
            this.activity.setRequestedOrientation(4);
        }

    }
}
