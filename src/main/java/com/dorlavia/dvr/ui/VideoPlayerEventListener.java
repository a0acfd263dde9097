/*
 * Reacts to libVLC player events for VideoPlayerActivity by writing its shared fields and widgets
 * directly and posting codes to its mHandler. The fields are isLoadingVideo, totalDuration,
 * currentTime, countTimeChange and playerActive. Two early exits come first: the stopped mode and
 * a visible waitShowVideo view. Otherwise buffering toggles a spinner, errors show a toast and
 * post a message after 3 s, end of media plays the next item, and time changes drive the clock
 * text and seek bar.
 */
package com.dorlavia.dvr.ui;

import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.MediaPlayer;

class VideoPlayerEventListener implements MediaPlayer.EventListener {
    final VideoPlayerActivity videoPlayerActivity;

    VideoPlayerEventListener(VideoPlayerActivity videoPlayerActivity) {
        this.videoPlayerActivity = videoPlayerActivity;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        // In exit-on-end mode every event except EndReached is dropped. EndReached stops the
        // player, stops the stream on the device, sets result 1 and finishes.
        if (this.videoPlayerActivity.stopped) {
            if (MediaPlayer.Event.EndReached == event.type) {
                this.videoPlayerActivity.mediaPlayer.stop();
                this.videoPlayerActivity.playerActive = false;
                this.videoPlayerActivity.mSocketService.sendCommand("CMD_RTP_TS_TRANS_STOP", false);
                this.videoPlayerActivity.setResult(1);
                this.videoPlayerActivity.finish();
            }
            return;
        }

        // While waitShowVideo is visible, every event is dropped, including EndReached and errors,
        // so no state changes until that view is hidden.
        if (this.videoPlayerActivity.waitShowVideo.getVisibility() == View.VISIBLE) {
            Log.d("VideoPlayerActivity", "why enter here " + event.type);
            return;
        }

        switch (event.type) {
            case MediaPlayer.Event.Buffering:
                // Shows the spinner once per stall: only when not already buffering, below 100%,
                // and currentTime still short of totalDuration.
                if (!this.videoPlayerActivity.isLoadingVideo
                        && (100.0F > event.getBuffering())
                        && (this.videoPlayerActivity.currentTime < this.videoPlayerActivity.totalDuration)) {
                    this.videoPlayerActivity.isLoadingVideo = true;
                    this.videoPlayerActivity.mProgressBar.setVisibility(View.VISIBLE);
                } else if (100.0F <= event.getBuffering()) {
                    this.videoPlayerActivity.isLoadingVideo = false;
                    this.videoPlayerActivity.mProgressBar.setVisibility(View.GONE);
                    Message message = new Message();
                    message.what = 16;
                    this.videoPlayerActivity.mHandler.sendMessage(message);
                }

                Log.d("VideoPlayerActivity", "MediaPlayer.Event.Buffering " + event.getBuffering());
                break;
            case MediaPlayer.Event.EncounteredError:
                Log.d("VideoPlayerActivity", "MediaPlayer.Event.EncounteredError");

                String errorText = videoPlayerActivity.getString(R.string.video_error);

                // The ToastHelper singleton is fetched once and cached on the activity, and the
                // toast is shown with the application context.
                if (videoPlayerActivity.mSkyToast == null) {
                    videoPlayerActivity.mSkyToast = ToastHelper.getInstance();
                }
                videoPlayerActivity.mSkyToast.showToast(videoPlayerActivity.getApplicationContext(), errorText);

                // Each error creates a new Timer. After 3000 ms its thread posts message 12 to
                // mHandler, so the follow-up runs on the handler's thread, not the timer's.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 12;
                        videoPlayerActivity.mHandler.sendMessage(msg);
                    }
                }, 3000);
                break;
            case MediaPlayer.Event.EndReached:
                // Outside the stopped mode, end of media moves to playNext() instead of finishing
                // the activity.
                videoPlayerActivity.playNext();
                break;
            case MediaPlayer.Event.Paused:
                Log.d("VideoPlayerActivity", "MediaPlayer.Event.Paused");
                break;
            case MediaPlayer.Event.Playing:
                Log.d("VideoPlayerActivity", "MediaPlayer.Event.Playing");
                Log.d("VideoPlayerActivity", "mMediaPlayer.getLength(): " + videoPlayerActivity.mediaPlayer.getLength());
                videoPlayerActivity.totalDuration = videoPlayerActivity.mediaPlayer.getLength();
                // A length of 0 or less is treated as not yet known, and message 21 is posted
                // after 500 ms instead of setting up the seek bar. For example, getLength() of 0
                // posts 21, while 90000 calls initSeekBar().
                if (0L < videoPlayerActivity.totalDuration) {
                    videoPlayerActivity.initSeekBar();
                } else {
                    videoPlayerActivity.mHandler.sendEmptyMessageDelayed(21, 500L);
                }
                break;
            case MediaPlayer.Event.Stopped:
                Log.d("VideoPlayerActivity", "MediaPlayer.Event.Stopped");
                break;
            case MediaPlayer.Event.TimeChanged:
                Log.d("VideoPlayerActivity", "jdoe4821 sunny mMediaPlayer.getTime(): " + videoPlayerActivity.mediaPlayer.getTime() + " mCountTimeChange: " + videoPlayerActivity.countTimeChange);
                // Ignored while the length is unknown. Until countTimeChange exceeds 2, events
                // only increment it; counting from 0, three events are skipped.
                if (0L < videoPlayerActivity.totalDuration) {
                    if (2 < videoPlayerActivity.countTimeChange) {
                        long time = videoPlayerActivity.mediaPlayer.getTime();
                        // A time earlier than currentTime is logged and not shown, so the text and
                        // seek bar only move forward.
                        if (videoPlayerActivity.currentTime <= time) {
                            videoPlayerActivity.currentTime = time;

                            if (0L <= time) {
                                // The time is cast to int before splitTime. Elements 0 and 1 of
                                // its result are printed as two-digit fields, so 3 and 7 give
                                // "03:07".
                                int[] minutesSeconds = videoPlayerActivity.splitTime((int) time);
                                String timeText = String.format("%02d:%02d", minutesSeconds[0], minutesSeconds[1]);
                                videoPlayerActivity.remainTimeText.setText(timeText);
                                // Seek bar progress is currentTime cast to int, the same value the
                                // clock text shows.
                                videoPlayerActivity.seekBar.setProgress((int) videoPlayerActivity.currentTime);
                            }
                        } else {
                            Log.e("VideoPlayerActivity", "why enter here curtime: " + time + " lasttime:" + videoPlayerActivity.currentTime);
                        }
                    } else {
                        videoPlayerActivity.countTimeChange++;
                    }
                }

                break;
            default:
                break;
        }
    }
}
