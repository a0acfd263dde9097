package com.dorlavia.dvr.ui;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import java.util.Timer;

/**
 * Created with the no-argument Handler constructor, so messages run on the looper of the creating
 * thread; every case touches views, so that must be the main thread.
 */
class PlayerMessageHandler extends Handler {
  final VideoPlayerActivity player;

  PlayerMessageHandler(VideoPlayerActivity videoPlayerActivity) {
    this.player = videoPlayerActivity;
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case 1:
        this.player.mediaPlayer.pause();
        this.player.mProgressBar.setVisibility(View.VISIBLE);
        break;
      // Resumes playback and restores the download button to its enabled look, undoing the greyed
      // state.
      case 2:
        this.player.mediaPlayer.play();
        this.player.mProgressBar.setVisibility(View.GONE);
        this.player.mDownloadText.setTextColor(ContextCompat.getColor(this.player.getApplicationContext(), R.color.color_333333));
        this.player.downloadImage.setImageResource(R.drawable.icon_download1);
        this.player.downloadLayout.setEnabled(true);
        break;
      // Codes 3, 4, 5 and any unknown code are ignored.
      case 3:
      case 4:
      case 5:
      default:
        break;
      case 6:
        this.player.playItem(this.player.currentIndex);
        break;
      // Toggles from the controlsVisible flag, not from the layout's actual visibility; codes 8
      // and 9 change the layout without updating the flag.
      case 7:
        if (this.player.controlsVisible) {
          this.player.playControl.setVisibility(View.GONE);
          this.player.controlsVisible = false;
          break;
        } else {
          this.player.playControl.setVisibility(View.VISIBLE);
          this.player.controlsVisible = true;
          break;
        }
      case 8:
        this.player.playControl.setVisibility(View.VISIBLE);
        break;
      case 9:
        this.player.playControl.setVisibility(View.GONE);
        break;
      case 10:
        this.player.moveTipLayout.setVisibility(View.VISIBLE);
        break;
      case 11:
        this.player.moveTipLayout.setVisibility(View.GONE);
        break;
      case 12:
        this.player.playNext();
        break;
      // Runs only once: the watcher is created only while playbackHelper is null. If the
      // auto-rotate setting is missing, autoRotate keeps its previous value and the watcher still
      // starts.
      case 13:
        if (this.player.playbackHelper == null) {
          try {
            if (Settings.System.getInt(this.player.getApplicationContext().getContentResolver(),
                    "accelerometer_rotation") == 0) {
              this.player.autoRotate = false;
            } else {
              this.player.autoRotate = true;
              this.player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
          } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
          }
          this.player.playbackHelper = this.player.new PlaybackHelper(this.player.mHandler);
          this.player.playbackHelper.register();
        }
        break;
      case 14:
        this.player.mProgressBar.setVisibility(View.GONE);
        this.player.mDownloadText.setTextColor(ContextCompat.getColor(this.player.getApplicationContext(), R.color.color_333333));
        this.player.downloadImage.setImageResource(R.drawable.icon_download1);
        this.player.downloadLayout.setEnabled(true);
        break;
      // Hides the loading views only for the live stream.
      case 15:
        if (this.player.liveMode) {
          this.player.mProgressBar.setVisibility(View.GONE);
          this.player.waitShowVideo.setVisibility(View.INVISIBLE);
        }
        break;
      // When isPlaying is set and the current time equals the total time, playback is at the
      // end, so it moves on through playNext() before play().
      case 16:
        if (!this.player.isPlaying) {
          this.player.mediaPlayer.pause();
          this.player.playPauseButton.setBackgroundResource(R.drawable.icon_play);
          break;
        }
        if (this.player.totalDuration == this.player.currentTime) {
          this.player.playNext();
        }
        this.player.mediaPlayer.play();
        this.player.playPauseButton.setBackgroundResource(R.drawable.icon_pause);
        break;
      case 17:
        if (this.player.mSkyToast == null) {
          this.player.mSkyToast = ToastHelper.getInstance();
        }
        this.player.mSkyToast.showToast(this.player.getApplicationContext(), this.player.getString(R.string.screenshot_success));
        break;
      case 18:
        if (this.player.mSkyToast == null) {
          this.player.mSkyToast = ToastHelper.getInstance();
        }
        this.player.mSkyToast.showToast(this.player.getApplicationContext(), this.player.getString(R.string.screenshot_failed));
        break;
      // Saves a frame of the live stream as the cover image. It does nothing in playback mode or
      // with no player, and any failure is only printed.
      case 19:
        try {
          String strPath = StorageUtils.getRootPath() + "/JeepDVR/Cover/liveCover.png";
          if (this.player.liveMode && this.player.mediaPlayer != null) {
            this.player.mediaPlayer.snapShot(strPath, 0, 0);
            break;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        break;
      case 20:
        this.player.enableLock();
        this.player.updateScreenshotState(this.player.liveMode);
        break;
      // Retry for a file in playback mode while the list is invisible. A
      // positive length counts as prepared. Otherwise it shows an error toast and schedules
      // HeartbeatTask on a new Timer thread after 3000 ms.
      case 21:
        if (!this.player.liveMode && View.INVISIBLE == this.player.gallery.getVisibility()) {
          this.player.totalDuration = this.player.mediaPlayer.getLength();
          Log.d("VideoPlayerActivity", "retry get mTotalTime " + this.player.totalDuration);
          if (0 < this.player.totalDuration) {
            this.player.initSeekBar();
          } else {
            if (this.player.mSkyToast == null) {
              this.player.mSkyToast = ToastHelper.getInstance();
            }
            this.player.mSkyToast.showToast(this.player.getApplicationContext(), this.player.getString(R.string.video_error));
            new Timer().schedule(new HeartbeatTask(this), 3000);
          }
        }
        break;
      case 22:
        this.player.touchActive = false;
        break;
    }
  }

}
