/*
 * Listener that maps VLC media player events onto the player screen. The end of a file moves to
 * the next video, and playing and stopping switch the pause button icon and the seek bar. Errors
 * open a tip screen, and time changes move the seek bar.
 */
package com.dorlavia.dvr.ui;

import android.content.Intent;
import android.util.Log;

import org.videolan.libvlc.MediaPlayer;

class PlayerEventListener implements MediaPlayer.EventListener {
    final VlcVideoPlay play;

    PlayerEventListener(VlcVideoPlay value) {
        play = value;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.EndReached:
                play.playNextVideo();
                break;
            case MediaPlayer.Event.Playing:
                Log.d("VlcVideoPlay", "MediaPlayer.Event.Playing");
                Log.d("VlcVideoPlay","mMediaPlayer.getLength(): "+play.mediaPlayer.getLength());
                play.mSeekBar.setEnabled(true);
                play.pauseButton.setBackgroundResource(R.drawable.icon_pause);
                play.initSeekBar();
                break;
            case MediaPlayer.Event.Paused:
                Log.d("VlcVideoPlay", "MediaPlayer.Event.Paused");
                break;
            case MediaPlayer.Event.Stopped:
                Log.d("VlcVideoPlay", "MediaPlayer.Event.Stopped");
                Log.d("VlcVideoPlay", "stop, getTime(): " + play.mediaPlayer.getTime());
                play.pauseButton.setBackgroundResource(R.drawable.icon_play);
                // stoppedForSwitch marks a stop made to change videos. Such a stop leaves the bar
                // where it is and clears the flag, so the next ordinary stop fills the bar to
                // mVideoLength.
                if (!play.stoppedForSwitch) {
                    play.mSeekBar.setProgress(play.mVideoLength);
                } else {
                    play.stoppedForSwitch = false;
                }
                play.mSeekBar.setEnabled(false);
                break;
            case MediaPlayer.Event.EncounteredError:
                Log.d("VlcVideoPlay", "EncounteredError error");
                // 播放视频出现了错误
                final Intent intent = new Intent(play.getApplicationContext(), OperateTipActivity.class);
                // Type 18 is used both as the tip type and as the request code for the result.
                intent.putExtra("tipType", 18);
                play.startActivityForResult(intent, 18);
                break;
            case MediaPlayer.Event.TimeChanged:
                // getTime returns a long position that is cast to int for the seek bar.
                play.mSeekBar.setProgress((int)play.mediaPlayer.getTime());
                break;
        }
    }
}
