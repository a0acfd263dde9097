/*
 * Seek bar listener for the video player: drags only record the target in seekTime, and the seek
 * happens when the finger lifts, where the player, the bar position, currentTime and
 * remainTimeText are updated together.
 */
package com.dorlavia.dvr.ui;

import android.util.Log;
import android.widget.SeekBar;

/** 自定义SeekBar滑动操作 */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerActivity playerActivity;

    SeekBarChangeListener(VideoPlayerActivity activity) {
        this.playerActivity = activity;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code, such as setProgress on release, leaves seekTime untouched.
        if (fromUser) {
            this.playerActivity.seekTime = progress;
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("VideoPlayerActivity", "tester13456 onStopTrackingTouch mSeekTime: " + this.playerActivity.seekTime + " mTotalTime: " + this.playerActivity.totalDuration + " mCountTimeChange " + this.playerActivity.countTimeChange);
        this.playerActivity.countTimeChange = 0;
        // Seeks only while a file is playing and seekTime lies from 0 up to totalDuration
        // inclusive; otherwise the bar stays where it was dropped.
        if (this.playerActivity.isPlayingFile && this.playerActivity.seekTime >= 0 && this.playerActivity.totalDuration >= this.playerActivity.seekTime) {
            this.playerActivity.mediaPlayer.setTime(this.playerActivity.seekTime);
            this.playerActivity.seekBar.setProgress(this.playerActivity.seekTime);
            this.playerActivity.currentTime = this.playerActivity.seekTime;
            int[] time = this.playerActivity.splitTime(this.playerActivity.seekTime);
            // Formats the two parts from splitTime as zero-padded pairs, e.g. {3, 7} shows
            // "03:07".
            String timeText = String.format("%02d:%02d", time[0], time[1]);
            this.playerActivity.remainTimeText.setText(timeText);
        }
    }
}
