package com.dorlavia.dvr.ui;

import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.TimerTask;

// Updates the overlay visibility while playing, otherwise counts wait ticks before asking for a retry
class VideoPlayerUiTimerTask extends TimerTask {
    /**
     * Runs on the Timer's thread, so view changes are posted to mHandler instead of being made
     * here.
     */
    final VideoPlayerActivity activity;

    VideoPlayerUiTimerTask(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With controls shown, 10 is sent only while the control layout is GONE. 7 is sent on
        // every tick. The player never asks for that (spareState stays false), so a playing file
        // keeps its play bar.
        if (activity.isPlayingFile) {
            if (activity.spareState) {
                if (View.GONE == activity.playControl.getVisibility()) {
                    Message message = new Message();
                    message.what = 10;
                    activity.mHandler.sendMessage(message);
                }
                Message msg = new Message();
                msg.what = 7;
                activity.mHandler.sendMessage(msg);
            } else {
                // With controls hidden, 11 is sent only while the controls are visible, and 8 only
                // while the status text, in both layouts, is GONE.
                if (activity.playControl.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = 11;
                    activity.mHandler.sendMessage(msg);
                }
                if (View.GONE == activity.statusText.getVisibility()) {
                    Message msg = new Message();
                    msg.what = 8;
                    activity.mHandler.sendMessage(msg);
                }
            }
        } else if (!activity.liveMode) {
            activity.tapCount++;
            Log.d("VideoPlayerActivity", "wangsong5435 mWaitTimer " + activity.tapCount);
            // Message 6 needs at least 3 ticks and a currentIndex inside a non-empty downloadList.
            // For example, index 2 needs size 3. tapCount is not reset here, so 6 repeats on
            // every later tick.
            if (3 <= activity.tapCount && activity.downloadList.size() > 0 && activity.currentIndex >= 0 && activity.downloadList.size() > activity.currentIndex) {
                Message msg = new Message();
                msg.what = 6;
                activity.mHandler.sendMessage(msg);
            }
        }
    }
}
