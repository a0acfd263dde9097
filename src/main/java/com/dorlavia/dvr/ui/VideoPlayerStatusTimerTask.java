/*
 * On each timer tick, polls over the socket. It sends CMD_GET_Control_Recording:state only while
 * playerActive is set, and sends CMD_GET_REAR_CAMERA_STATUS on every tick.
 */
package com.dorlavia.dvr.ui;

import java.util.TimerTask;

class VideoPlayerStatusTimerTask extends TimerTask {
    final VideoPlayerActivity activity;

    VideoPlayerStatusTimerTask(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.playerActive) {
            activity.mSocketService.sendCommand("CMD_GET_Control_Recording:state", false);
        }
        activity.mSocketService.sendCommand("CMD_GET_REAR_CAMERA_STATUS", false);
    }
}
