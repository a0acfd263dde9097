package com.dorlavia.dvr.ui;

import android.util.Log;

class VideoPlayerSeekRunnable implements Runnable {
    final VideoPlayerActivity videoPlayerActivity;
    final long time;

    VideoPlayerSeekRunnable(VideoPlayerActivity videoPlayerActivity, long time) {
        this.videoPlayerActivity = videoPlayerActivity;
        this.time = time;
    }

    @Override
    public void run() {
        Log.d("VideoPlayerActivity", "test setTime " + videoPlayerActivity.liveMode);

        // The seek is skipped entirely once the player has been released.
        if (!videoPlayerActivity.mediaPlayer.isReleased()) {
            videoPlayerActivity.mediaPlayer.setTime(time);
            if(!videoPlayerActivity.isPlaying){
                // A player that was paused before the seek stays paused afterwards, matching
                // isPlaying.
                videoPlayerActivity.mediaPlayer.pause();//Pause after seek
            }
        }
    }
};
