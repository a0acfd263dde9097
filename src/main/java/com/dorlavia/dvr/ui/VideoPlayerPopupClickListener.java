/*
 * Handles taps in the video player's download popup. Cancel only dismisses the popup. Each of the
 * three download choices sends CMD_RTP_TS_TRANS_STOP, returns result code 2 with a mode extra of
 * normal, lock or picture, dismisses the popup, finishes the activity and clears restoreRecording.
 */
package com.dorlavia.dvr.ui;

import android.content.Intent;
import android.view.View;

//init onclick listener from the popup
class VideoPlayerPopupClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    VideoPlayerPopupClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // One Intent is built up front, but only the download cases fill it and return it.
        Intent intent = new Intent();
        // A view id that matches no case leaves the popup open and does nothing.
        switch (v.getId()) {
            case R.id.ll_cancle: {
                activity.mPopWindow.dismiss();
                break;

            }
            case R.id.ll_download_video: {

                activity.mSocketService.sendCommand("CMD_RTP_TS_TRANS_STOP", false);
                intent.putExtra("mode", "normal");
                // setResult is called before finish so that the caller receives code 2 and the
                // mode extra.
                activity.setResult(2, intent);
                activity.mPopWindow.dismiss();
                activity.finish();
                // finish() only schedules teardown, so restoreRecording is cleared before the activity
                // is actually destroyed.
                activity.restoreRecording = false;
                break;
            }
            case R.id.ll_download_video_lock: {
                activity.mSocketService.sendCommand("CMD_RTP_TS_TRANS_STOP", false);
                intent.putExtra("mode", "lock");
                activity.setResult(2, intent);
                activity.mPopWindow.dismiss();
                activity.finish();
                activity.restoreRecording = false;
                break;
            }
            case R.id.ll_download_image: {
                activity.mSocketService.sendCommand("CMD_RTP_TS_TRANS_STOP", false);
                intent.putExtra("mode", "picture");
                activity.setResult(2, intent);
                activity.mPopWindow.dismiss();
                activity.finish();
                activity.restoreRecording = false;
                break;
            }
        }
    }
}
