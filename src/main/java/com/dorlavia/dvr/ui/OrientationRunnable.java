/*
 * When posted, gives the video player's screen orientation back to the device sensor, so physical
 * rotation chooses portrait or landscape again.
 */
package com.dorlavia.dvr.ui;

import android.content.pm.ActivityInfo;

class OrientationRunnable implements Runnable {
    final VideoPlayerActivity activity;

    OrientationRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.autoRotate) {
            // Sensor rotation is applied only while auto-rotate is enabled.
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }
}
