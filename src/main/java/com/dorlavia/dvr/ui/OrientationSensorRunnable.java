/*
 * Hands orientation control to the device sensor when the video player's autoRotate flag is set.
 * Otherwise it does nothing, so a locked orientation stays in place.
 */
package com.dorlavia.dvr.ui;

import android.content.pm.ActivityInfo;

class OrientationSensorRunnable implements Runnable {
    final VideoPlayerActivity videoPlayerActivity;

    OrientationSensorRunnable(VideoPlayerActivity videoPlayerActivity) {
        this.videoPlayerActivity = videoPlayerActivity;
    }

    @Override
    public void run() {
        if (this.videoPlayerActivity.autoRotate) {
            this.videoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
