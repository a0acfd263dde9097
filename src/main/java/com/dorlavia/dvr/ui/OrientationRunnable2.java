/*
 * Runnable that hands the VideoPlayerActivity's screen orientation back to the device sensor. It
 * reads autoRotate when it runs, not when it is created.
 */
package com.dorlavia.dvr.ui;

import android.content.pm.ActivityInfo;

class OrientationRunnable2 implements Runnable {

    final VideoPlayerActivity videoPlayerActivity;

    OrientationRunnable2(VideoPlayerActivity videoPlayerActivity) {

        this.videoPlayerActivity = videoPlayerActivity;
    }

    public void run() {

        if (videoPlayerActivity.autoRotate) {
            // Sensor rotation is applied only while autoRotate is set.
            videoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

}
