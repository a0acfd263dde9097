/*
 * Receives device and socket broadcasts for the video player and updates the player's shared
 * fields and views. Each action string selects one branch, and most branches read and write flags
 * on the player such as liveMode, mFront, isLocked and isRecordVisible. Pending-request flags set
 * earlier by the player (screenshotRequested, lockRequested, mIsDownloadClick,
 * rearCameraRequested) decide whether several replies act, and those branches clear the flag
 * afterwards. Stream starts go out as RTP start commands naming the front or rear camera. SD-card
 * status replies decide whether a pending download, screenshot or lock goes ahead or is cancelled
 * with a no-card toast.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;

import java.util.Timer;

class PlayerActionReceiver extends BroadcastReceiver {
  /**
   * Activity whose fields every branch reads and writes; the receiver keeps no state of its own.
   */
  final VideoPlayerActivity player;

  PlayerActionReceiver(VideoPlayerActivity player) {
    this.player = player;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d("VideoPlayerActivity", "jsmith1234 onReceive " + intent.getAction());
    // On a recording-busy report in live mode, the screenshot button is restored only on the first
    // report, because isRecordVisible is set to true afterwards.
    if ("CMD_ACK_GET_Control_Recording_BUSY".equals(intent.getAction())) {
      if (!this.player.isRecordVisible && this.player.liveMode) {
        this.player.screenshotImage.setImageResource(R.drawable.icon_screenshot);
        this.player.takePhotoText.setTextColor(ContextCompat.getColor(this.player.getApplicationContext(), R.color.color_333333));
        this.player.screenshotLayout.setEnabled(true);
        this.player.isDownloading = false;
      }
      this.player.isRecordVisible = true;
    } else if ("CMD_ACK_GET_Control_Recording_IDLE".equals(intent.getAction())) {
      // On a recording-idle report, the screenshot button is greyed and isDownloading is set only
      // on a busy-to-idle change in live mode, and only while the download service has both queued
      // and pending work.
      if (this.player.isRecordVisible && this.player.liveMode && DownloadService.getQueueSize() != 0 && DownloadService.pendingCount != 0) {
        this.player.screenshotImage.setImageResource(R.drawable.icon_screenshot_grey);
        this.player.takePhotoText.setTextColor(ContextCompat.getColor(this.player.getApplicationContext(), R.color.color_808080));
        this.player.screenshotLayout.setEnabled(false);
        this.player.isDownloading = true;
      }
      this.player.isRecordVisible = false;
    } else if ("CMD_Control_Lockvideo_Start".equals(intent.getAction())) {
      // Lock start shows the lock icon and disables the lock control. If the player is in
      // playback, it first switches back to live, restarts from item 0 and requests the stream
      // from the camera that mFront selects.
      this.player.lockStatusImage.setVisibility(View.VISIBLE);
      this.player.disableLock();
      if (!this.player.liveMode) {
        this.player.liveMode = true;
        this.player.controlsVisible = true;
        this.player.playItem(0);
        this.player.mProgressBar.setVisibility(View.VISIBLE);
        if (this.player.mFront) {
          this.player.mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Front", false);
        } else {
          this.player.mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Rear", false);
        }
      }
      // The start toast appears only when the player is not already locked, so repeated start
      // reports show it once.
      if (!this.player.isLocked) {
        this.player.lockStatusImage.setVisibility(View.VISIBLE);
        if (this.player.mSkyToast == null) {
          // The ToastHelper instance is fetched lazily on first use and kept on the player; the
          // same check repeats before each toast below.
          this.player.mSkyToast = ToastHelper.getInstance();
        }
        this.player.mSkyToast.showToast(this.player.getApplicationContext(), this.player.getString(R.string.start_lock_video));
      }
      this.player.isLocked = true;
    } else if ("CMD_Control_Lockvideo_Error".equals(intent.getAction())) {
      // A lock error clears the locked state, re-enables the lock control and tells the user.
      this.player.isLocked = false;
      this.player.enableLock();
      if (this.player.mSkyToast == null) {
        this.player.mSkyToast = ToastHelper.getInstance();
      }
      this.player.mSkyToast.showToast(this.player.getApplicationContext(), this.player.getString(R.string.lock_video_failed));
    } else if ("CMD_Control_Lockvideo_OK".equals(intent.getAction())) {
      // Lock finished: clears the locked state, hides the icon and re-enables the control.
      this.player.isLocked = false;
      this.player.lockStatusImage.setVisibility(View.GONE);
      this.player.enableLock();
    } else if ("SOCKET_DISCONNECT".equals(intent.getAction())) {
      // On socket loss, the stream stop is requested before the local player is stopped and the
      // activity is closed.
      this.player.mSocketService.sendCommand("CMD_RTP_TS_TRANS_STOP", false);
      this.player.mediaPlayer.stop();
      this.player.playerActive = false;
      this.player.close();
    } else if ("CMD_Control_Photograph_OK".equals(intent.getAction())) {
      // On photo success, the take-photo text and button are restored only in live mode; the toast
      // shows in either mode.
      if (this.player.liveMode) {
        this.player.takePhotoText.setTextColor(ContextCompat.getColor(this.player.getApplicationContext(), R.color.color_333333));
        this.player.screenshotLayout.setEnabled(true);
      }
      if (this.player.mSkyToast == null) {
        this.player.mSkyToast = ToastHelper.getInstance();
      }
      this.player.mSkyToast.showToast(this.player.getApplicationContext(), this.player.getString(R.string.successed_camera_msg));
    } else if ("CMD_Control_Photograph_Error".equals(intent.getAction())) {
      // On photo error, the text and button are restored in any mode.
      this.player.takePhotoText.setTextColor(ContextCompat.getColor(this.player.getApplicationContext(), R.color.color_333333));
      this.player.screenshotLayout.setEnabled(true);
      if (this.player.mSkyToast == null) {
        this.player.mSkyToast = ToastHelper.getInstance();
      }
      this.player.mSkyToast.showToast(this.player.getApplicationContext(), this.player.getString(R.string.failed_camera_msg));
    } else if ("CMD_UPDATE_VIDEO_LIST".equals(intent.getAction())) {
      this.player.onListChanged();
    } else if ("CMD_Control_Sdcard_Unmount".equals(intent.getAction())) {
      // Forces live mode when in playback or when the video list is showing.
      if (!this.player.liveMode || this.player.gallery.getVisibility() == View.VISIBLE) {
        // Sets the same live-mode fields as a lock start, then requests the stream for the camera
        // that mFront selects.
        this.player.liveMode = true;
        this.player.controlsVisible = true;
        this.player.playItem(0);
        this.player.mProgressBar.setVisibility(View.VISIBLE);
        if (this.player.mFront) {
          this.player.mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Front", false);
        } else {
          this.player.mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Rear", false);
        }
      }
    } else if ("CMD_GET_Control_Lockvideo_Status".equals(intent.getAction())) {
      // The msg extra is read directly with startsWith, so it must be present; a reply matching
      // neither prefix changes nothing.
      String strMsg = intent.getStringExtra("msg");
      Log.d("VideoPlayerActivity", "onReceive: " + strMsg);
      if (strMsg.startsWith("CMD_GET_Control_Lockvideo_Status_IDLE")) {
        this.player.isLocked = false;
        this.player.lockStatusImage.setVisibility(View.GONE);
      } else if (strMsg.startsWith("CMD_GET_Control_Lockvideo_Status_BUSY")) {
        this.player.isLocked = true;
        this.player.lockStatusImage.setVisibility(View.VISIBLE);
        this.player.disableLock();
      }
    } else if (!"CMD_Control_Sdcard_Status_Mount".equals(intent.getAction())
            && !"CMD_Control_Sdcard_Status_RW".equals(intent.getAction())) {
      if ("CMD_Control_Sdcard_Status_Unmount".equals(intent.getAction())) {
        // An unmounted card cancels all three pending requests with a single no-card toast; with
        // none pending, nothing happens.
        if (this.player.mIsDownloadClick || this.player.screenshotRequested || this.player.lockRequested) {
          if (this.player.mSkyToast == null) {
            this.player.mSkyToast = ToastHelper.getInstance();
          }
          this.player.mSkyToast.showToast(this.player.getApplicationContext(), this.player.getString(R.string.no_card));
          this.player.screenshotRequested = false;
          this.player.mIsDownloadClick = false;
          this.player.lockRequested = false;
        }
      } else if ("CMD_Control_Sdcard_Readonly".equals(intent.getAction()) || "CMD_Control_Sdcard_Error".equals(intent.getAction()) || "CMD_Control_Sdcard_Status_Readonly".equals(intent.getAction()) || "CMD_Control_Sdcard_Status_Error".equals(intent.getAction())) {
        // Card read-only or error states open the tip screen with type and request code 16, but
        // only while the player is in the foreground.
        if (this.player.isForeground(this.player)) {
          Intent tipIntent = new Intent(this.player.getApplication(), OperateTipActivity.class);
          tipIntent.putExtra("tipType", 16);
          this.player.startActivityForResult(tipIntent, 16);
        }
      } else if ("CMD_GET_ACK_REAR_CAMERA_STATUS".equals(intent.getAction())) {
        String strMsg2 = intent.getStringExtra("msg");
        if (strMsg2.startsWith("CMD_GET_ACK_REAR_CAMERA_STATUS:On")) {
          // An On reply acts only if the user asked to switch cameras; the flag is cleared
          // afterwards in every sub-case.
          if (this.player.rearCameraRequested) {
            // In live mode, the view restarts from item 0 and requests the other camera's stream,
            // flipping mFront. It then reloads the file list into the timeline and the gallery
            // adapter.
            if (this.player.liveMode) {
              this.player.playItem(0);
              this.player.mProgressBar.setVisibility(View.VISIBLE);
              this.player.waitShowVideo.setVisibility(View.VISIBLE);
              if (this.player.mFront) {
                this.player.mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Rear", false);
                this.player.mFront = false;
              } else {
                this.player.mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Front", false);
                this.player.mFront = true;
              }
              this.player.refreshFileList();
              this.player.playProgress.setInfoList(this.player.downloadList);
              this.player.mAdapter.recycleBitmaps();
              this.player.mAdapter.setInfoList(this.player.downloadList);
              this.player.mAdapter.initImageViews();
              this.player.mAdapter.notifyDataSetChanged();
            } else if (!this.player.mFront && DownloadService.getListByType(1).size() != 0) {
              if (this.player.mFront) {
                this.player.mFront = false;
              } else {
                this.player.mFront = true;
              }
              // Bitmaps are recycled before the list is replaced and the adapter rebuilds its
              // image views.
              this.player.mAdapter.recycleBitmaps();
              this.player.refreshFileList();
              this.player.playProgress.setInfoList(this.player.downloadList);
              this.player.mAdapter.setInfoList(this.player.downloadList);
              this.player.mAdapter.initImageViews();
              this.player.mAdapter.notifyDataSetChanged();
              // The clamp keeps the old position valid in a shorter list; for example, index 7 in
              // a list of 5 becomes 4.
              if (this.player.currentIndex >= this.player.downloadList.size()) {
                this.player.currentIndex = this.player.downloadList.size() - 1;
              }
              DownLoadModel downLoadInfo = this.player.downloadList.get(this.player.currentIndex);
              this.player.showFileName(downLoadInfo.getFileName());
              this.player.clampTimelineScale();
              this.player.gallery.setSelection(this.player.currentIndex);
              this.player.playProgress.setCurPositon(this.player.currentIndex);
              this.player.playProgress.setNormalDraw(this.player.normalDraw);
              // If a file was playing, it resumes at the new index; otherwise only the status text
              // changes. Both camera branches set the same text.
              if (this.player.isPlayingFile) {
                this.player.playItem(this.player.currentIndex);
                if (this.player.mFront) {
                  this.player.statusText.setText(R.string.playbacking);
                } else {
                  this.player.statusText.setText(R.string.playbacking);
                }
              } else if (this.player.mFront) {
                this.player.statusText.setText(R.string.playback_view);
              } else {
                this.player.statusText.setText(R.string.playback_view);
              }
            } else if (this.player.mFront && DownloadService.getListByType(2).size() != 0) {
              if (this.player.mFront) {
                this.player.mFront = false;
              } else {
                this.player.mFront = true;
              }
              this.player.mAdapter.recycleBitmaps();
              this.player.refreshFileList();
              this.player.playProgress.setInfoList(this.player.downloadList);
              this.player.mAdapter.setInfoList(this.player.downloadList);
              this.player.mAdapter.initImageViews();
              this.player.mAdapter.notifyDataSetChanged();
              if (this.player.currentIndex >= this.player.downloadList.size()) {
                this.player.currentIndex = this.player.downloadList.size() - 1;
              }
              DownLoadModel downLoadInfo2 = this.player.downloadList.get(this.player.currentIndex);
              this.player.showFileName(downLoadInfo2.getFileName());
              this.player.clampTimelineScale();
              this.player.gallery.setSelection(this.player.currentIndex);
              this.player.playProgress.setCurPositon(this.player.currentIndex);
              this.player.playProgress.setNormalDraw(this.player.normalDraw);
              if (this.player.isPlayingFile) {
                this.player.playItem(this.player.currentIndex);
                if (this.player.mFront) {
                  this.player.statusText.setText(R.string.playbacking);
                } else {
                  this.player.statusText.setText(R.string.playbacking);
                }
              } else if (this.player.mFront) {
                this.player.statusText.setText(R.string.playback_view);
              } else {
                this.player.statusText.setText(R.string.playback_view);
              }
            } else {
              if (this.player.mSkyToast == null) {
                this.player.mSkyToast = ToastHelper.getInstance();
              }
              this.player.mSkyToast.showToast(this.player.getApplicationContext(), this.player.getString(R.string.single_mode));
            }
            this.player.rearCameraRequested = false;
          }
        } else if (strMsg2.startsWith("CMD_GET_ACK_REAR_CAMERA_STATUS:Off")) {
          // An Off reply after a user request tells the user the rear camera is disconnected and
          // clears the request.
          if (this.player.rearCameraRequested) {
            if (this.player.mSkyToast == null) {
              this.player.mSkyToast = ToastHelper.getInstance();
            }
            this.player.mSkyToast.showToast(this.player.getApplicationContext(), this.player.getString(R.string.rear_camera_disconnect));
            this.player.rearCameraRequested = false;
          } else if (!this.player.mFront) {
            this.player.liveMode = true;
            this.player.controlsVisible = true;
            this.player.mFront = true;
            this.player.playItem(0);
            this.player.mProgressBar.setVisibility(View.VISIBLE);
            this.player.mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Front", false);
          }
        } else if (strMsg2.startsWith("CMD_GET_ACK_REAR_CAMERA_STATUS:Error") && this.player.rearCameraRequested) {
          this.player.rearCameraRequested = false;
        }
      } else if ("CMD_ACK_START_TS_LIVE".equals(intent.getAction())) {
        String strMsg3 = intent.getStringExtra("msg");
        // A NoSetTime error retries the start request after 200 ms on a new Timer thread through
        // RtpStartTask; any other reply counts as a started stream.
        if (strMsg3.startsWith("CMD_ACK_START_TS_LIVE_ERROR:NoSetTime")) {
          new Timer().schedule(new RtpStartTask(this), 200);
        } else {
          if (this.player.mFront) {
            this.player.statusText.setText(R.string.front_rtp);
          } else {
            this.player.statusText.setText(R.string.rear_rtp);
          }
          // Hardware decoding is enabled only when media is set, then playback starts if a player
          // exists, and refreshDelayed is called with 2000.
          if (this.player.mMedia != null) {
            this.player.mMedia.setHWDecoderEnabled(true, true);
          }
          if (this.player.mediaPlayer != null) {
            this.player.mediaPlayer.play();
          }
          this.player.refreshDelayed(2000);
        }
      } else if ("ACTION_FIRMWARE_TARNSFER".equals(intent.getAction())) {
        // A firmware transfer opens the tip screen with type and request code 25 and passes the
        // version extra on, but only while the player is in the foreground.
        if (this.player.isForeground(this.player)) {
          Intent tipIntent2 = new Intent(this.player.getApplication(), OperateTipActivity.class);
          tipIntent2.putExtra("tipType", 25);
          tipIntent2.putExtra("version", intent.getStringExtra("version"));
          this.player.startActivityForResult(tipIntent2, 25);
        }
      } else if ("ACTION_FINISHED".equals(intent.getAction()) && !this.player.isLocked) {
        // When a finished action arrives while unlocked, message 20 is posted to mHandler after
        // 100 ms.
        this.player.mHandler.sendEmptyMessageDelayed(20, 100);
      }
    } else if (this.player.mIsDownloadClick) {
      // A pending download opens the tip screen with type and request code 15.
      Intent intent2 = new Intent(this.player.getApplicationContext(), OperateTipActivity.class);
      intent2.putExtra("tipType", 15);
      this.player.startActivityForResult(intent2, 15);
      this.player.mIsDownloadClick = false;
    } else if (this.player.screenshotRequested) {
      // A pending screenshot sends the photo command and passes ACTION_PHOTOGRAPH_START to
      // sendDelayed with 5000 ms. The button stays greyed until a photo reply restores it.
      this.player.mSocketService.sendCommand("CMD_Control_Photograph", false);
      this.player.mSocketService.sendDelayed("ACTION_PHOTOGRAPH_START", 5000);
      this.player.takePhotoText.setTextColor(ContextCompat.getColor(this.player.getApplicationContext(), R.color.color_808080));
      this.player.screenshotLayout.setEnabled(false);
      this.player.screenshotRequested = false;
    } else if (this.player.lockRequested) {
      // A pending lock sends the lock command and passes CMD_Control_Lockvideo_Start to
      // sendDelayed with a 65000 ms delay.
      this.player.mSocketService.sendCommand("CMD_Control_Lockvideo", false);
      this.player.mSocketService.sendDelayed("CMD_Control_Lockvideo_Start", 65000);
      this.player.lockRequested = false;
    }
  }
}
