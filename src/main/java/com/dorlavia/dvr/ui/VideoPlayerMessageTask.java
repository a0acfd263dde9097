/*
 * Each timer run posts an empty message with what 13 to the video player's handler, which moves
 * the work onto the handler's thread.
 */
package com.dorlavia.dvr.ui;

import android.os.Message;

import java.util.TimerTask;

class VideoPlayerMessageTask extends TimerTask {
    final VideoPlayerActivity activity;

    VideoPlayerMessageTask(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 13;
        this.activity.mHandler.sendMessage(message);
    }
}
