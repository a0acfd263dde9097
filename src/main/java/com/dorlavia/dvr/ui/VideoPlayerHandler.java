/*
 * Handler bound to a VideoPlayerActivity; handleMessage reads each message's what code and takes
 * no further action on it.
 */
package com.dorlavia.dvr.ui;

import android.os.Handler;
import android.os.Message;

class VideoPlayerHandler extends Handler {
    final VideoPlayerActivity videoPlayerActivity;

    VideoPlayerHandler(VideoPlayerActivity videoPlayerActivity) {
        this.videoPlayerActivity = videoPlayerActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
    }
}
