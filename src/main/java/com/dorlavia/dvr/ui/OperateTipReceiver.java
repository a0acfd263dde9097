/*
 * Updates an operation-tip screen from broadcasts by rewriting its message text, its no/close
 * button, its yes-button area and its progress bar, depending on the action and the screen's
 * current tipType. The receiver reads and writes the activity's fields noSdCard, formatting,
 * statusPending and tipType, so the screen's state depends on the order in which broadcasts
 * arrive. Many branches act only when tipType equals the value that branch expects, which leaves
 * other kinds of tip screen untouched. Many branches end by enabling the button so the user can
 * leave the screen.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.text.MessageFormat;

class OperateTipReceiver extends BroadcastReceiver {

	final OperateTipActivity activity;

	OperateTipReceiver(OperateTipActivity thatActivity) {
	    activity = thatActivity;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// When the socket drops, tipType 3 shows the format failure only if a card is still
		// present; any other case resets noSdCard instead. Either way, NestedFinishRunnable is
		// posted 2000 ms later on a Handler bound to the calling thread's looper.
		if ("SOCKET_DISCONNECT".equals(intent.getAction())) {
			if (3 == activity.tipType && !activity.noSdCard) {
				activity.mContent.setText(R.string.format_fail_msg);
			} else {
				activity.noSdCard = false;
			}
			new Handler().postDelayed(new NestedFinishRunnable(this), 2000);
		} else if ("CMD_FORMAT_START".equals(intent.getAction())) {
			activity.formatting = false;
		} else if ("CMD_Control_Sdcard_Unmount".equals(intent.getAction()) 
				|| "CMD_Control_Sdcard_Status_Unmount".equals(intent.getAction())) {
			// Both unmount actions set noSdCard before the tipType check, so a later
			// SOCKET_DISCONNECT on a tipType 3 screen skips the format-failure text.
			activity.noSdCard = true;
			// For tipType 4 the screen becomes a single-button notice: the no button is relabelled
			// with the yes string, recoloured and enabled, and the yes area is hidden.
			if (activity.tipType == 4) {
				activity.mContent.setText(R.string.no_sdcard);
				activity.noButton.setText(R.string.yes);
				activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
				activity.noButton.setEnabled(true);
				activity.yesLayout.setVisibility(View.GONE);
			} else if(activity.tipType == 3) {
				// A tipType 3 screen closes at once on unmount instead of showing a message.
				activity.finish();
			} else if (26 == activity.tipType
					&& "CMD_Control_Sdcard_Unmount"
							.equals(intent.getAction())) {
				// tipType 26 reacts only to CMD_Control_Sdcard_Unmount, not to the status variant,
				// and it also hides the progress bar.
				activity.mContent.setText(R.string.no_sdcard);
				// 更改按钮为"是"
				activity.noButton.setText(R.string.yes);
				activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
				activity.noButton.setEnabled(true);
				// 隐藏进度条
				activity.mProgress.setVisibility(View.GONE);
				activity.yesLayout.setVisibility(View.GONE);
			}
		} else if ("ACTION_IPCAMERA_SETTING".equals(intent.getAction())) {
			Log.d("OperateTipActivity", "======= deal ACTION_IPCAMERA_SETTING");
			
            // msg is used without a null check, so every ACTION_IPCAMERA_SETTING broadcast must
            // carry it.
            String msg = intent.getStringExtra("msg");
            // A finished format shows the finish text with a single button and broadcasts
            // ACTION_LIST_UPDATE_ALL.
            if(msg.startsWith("CMD_GET_ACK_FORMAT_STATUS_FINISH")) {
        		activity.mContent.setText(R.string.format_finish_msg);
        		activity.noButton.setText(R.string.yes);
        		activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        		activity.noButton.setEnabled(true);
				activity.yesLayout.setVisibility(View.GONE);
				
				Intent updateAllLists = new Intent();
				updateAllLists.setAction("ACTION_LIST_UPDATE_ALL");
				context.sendBroadcast(updateAllLists);
                
				// Setting tipType to 36 means none of the branches gated on 3, 4, 23, 24 or 26
				// change this screen afterwards.
				activity.tipType = 36;
            } else if(msg.startsWith("CMD_GET_ACK_FORMAT_STATUS_TIMEOUT") || msg.startsWith("CMD_GET_ACK_FORMAT_STATUS_FAILED")){
            	activity.mContent.setText(R.string.format_fail_msg);
            	activity.noButton.setText(R.string.yes);
            	activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            	activity.noButton.setEnabled(true);
            	activity.yesLayout.setVisibility(View.GONE);
            	
            	Intent updateAllLists = new Intent();
				updateAllLists.setAction("ACTION_LIST_UPDATE_ALL");
				context.sendBroadcast(updateAllLists);
				
            	activity.tipType = 36;
            } else if(msg.startsWith("SYSTEM UPGRADE Check OK")) {
            	activity.statusPending = true;
            	activity.mContent.setText(R.string.firmware_update_msg);
            	activity.noButton.setEnabled(true);
            	activity.noButton.setText(R.string.no);
            	activity.noButton.setTextColor(activity.getResources().getColor(R.color.black));
            	activity.yesLayout.setVisibility(View.VISIBLE);
            } else if(msg.startsWith("SYSTEM UPGRADE Check Error")) {
				// The verify-error text is chosen only when the message ends with
				// FW_SOFT_VERIFY_ERROR, and the generic text otherwise. Both cases leave just a
				// close button.
				if (msg.endsWith("FW_SOFT_VERIFY_ERROR")) {
					activity.mContent.setText(R.string.updata_soft_verify_error);
				} else {
					activity.mContent.setText(R.string.updata_no);
				}
            	activity.statusPending = true;
            	activity.noButton.setText(R.string.close);
            	activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            	activity.noButton.setEnabled(true);
            	activity.yesLayout.setVisibility(View.GONE);
            }
		} else if ("CMD_Fsck_SDCard:".equals(intent.getAction())) {
			// The action string includes the trailing colon and must match exactly. A result that
			// starts with neither OK nor Fail leaves the screen unchanged, and a null result
			// throws.
			String result = intent.getStringExtra("msg");
			if (result.startsWith("CMD_Fsck_SDCard:OK")) {
				activity.mContent.setText(R.string.fsck_sdcard_ok);
				activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
				activity.noButton.setEnabled(true);
			} else if (result.startsWith("CMD_Fsck_SDCard:Fail")) {
				activity.mContent.setText(R.string.fsck_sdcard_fail);
				activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
				activity.noButton.setEnabled(true);
			}
		}else if ("app_enter_background".equals(intent.getAction())) {
			activity.finish();
		} else if ("ACTION_CHENKED_WIFI_CAN_NOT_USE".equals(intent.getAction())) {
			// Unlike the app-update branches, the Wi-Fi and version-check results apply to any
			// tipType.
			activity.mContent.setText(R.string.no_network);
			activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
			activity.noButton.setEnabled(true);
		} else if ("ACTION_UNCHECKED_NEW_VERSION".equals(intent.getAction())) {
			activity.mContent.setText(R.string.no_new_version);
			activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
			activity.noButton.setEnabled(true);
		} else if ("ACTION_CHECKED_SAME_VERSION".equals(intent.getAction())) {
			// The version extra becomes argument 0 for MessageFormat. If the extra is missing,
			// MessageFormat writes the text "null" in its place.
			String version = intent.getStringExtra("version");
			String msg = MessageFormat.format(activity.getResources().getString(R.string.firmware_version_same), version);
			activity.yesLayout.setVisibility(View.VISIBLE);
			activity.mContent.setText(msg);
			activity.noButton.setText(R.string.no);
			activity.noButton.setTextColor(activity.getResources().getColor(R.color.black));
			activity.noButton.setEnabled(true);
		} else if ("ACTION_CHECKED_NEW_VERSION".equals(intent.getAction())) {
			String version = intent.getStringExtra("version");
			// isNew defaults to true, so a broadcast without that extra shows the new-version text
			// rather than the not-completed one.
			boolean isNew = intent.getBooleanExtra("isNew", true);
			String msg = "";
			if (isNew) {
				msg = MessageFormat.format(activity.getResources().getString(R.string.firmware_version_new), version);
			} else {
				msg = MessageFormat.format(activity.getResources().getString(R.string.firmware_not_completed), version);
			}
			activity.yesLayout.setVisibility(View.VISIBLE);
			activity.mContent.setText(msg);
			activity.noButton.setText(R.string.no);
			activity.noButton.setTextColor(activity.getResources().getColor(R.color.black));
			activity.noButton.setEnabled(true);
		} else if ("ACTION_UPDATE_FIRMWARE_DOWNLOAD_PROGRESS".equals(intent.getAction())) {
			if (23 == activity.tipType) {
				// Download progress applies only to tipType 23. A missing finished extra gives 0,
				// which resets the bar.
				int finish = intent.getIntExtra("finished", 0);
				activity.mProgress.setProgress(finish);
			}
		} else if ("ACTION_UPDATE_FIRMWARE_DOWNLOAD_FINISHED".equals(intent.getAction())) {
			if (23 == activity.tipType) {
				// type is compared without a null check. A value other than success or failed
				// keeps the previous text but still hides the progress bar and shows close.
				String type = intent.getStringExtra("type");
				if (type.equals("success")) {
					activity.mContent.setText(R.string.firmware_download_completed);
				} else if (type.equals("failed")) {
					activity.mContent.setText(R.string.download_failed);
				}
				activity.mProgress.setVisibility(View.GONE);
            	activity.noButton.setText(R.string.close);
            	activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            	activity.noButton.setEnabled(true);
			}
		} else if ("ACTION_CAM_UPDATE_APP".equals(intent.getAction())) {
			// The update offer is shown only when MainActivity.isForeground(activity) returns true
			// and tipType is 24.
			if(MainActivity.isForeground(activity)){
				if (24 == activity.tipType) {
					
					String version = intent.getStringExtra("version");
					String msg = MessageFormat.format(activity.getResources().getString(R.string.update_app), version);
					activity.mContent.setText(msg);
					
					activity.yesLayout.setVisibility(View.VISIBLE);
					activity.noButton.setText(R.string.no);
					activity.noButton.setTextColor(activity.getResources().getColor(R.color.black));
					activity.noButton.setEnabled(true);
				}
			}
		} else if ("ACTION_CAN_UPDATE_MOBILE_TYPE".equals(intent.getAction())) {
			if(MainActivity.isForeground(activity)){
				if (24 == activity.tipType) {
					// The mobile-type variant also resets the static hideTipAgain to false and
					// shows the checkbox, so the stored choice starts out false each time this
					// offer appears.
					OperateTipActivity.hideTipAgain = false;
					activity.mCheckBox.setVisibility(View.VISIBLE);
					String version = intent.getStringExtra("version");
					String msg = MessageFormat.format(activity.getResources().getString(R.string.update_app_mobile_type), version);
					activity.mContent.setText(msg);

					activity.yesLayout.setVisibility(View.VISIBLE);
					activity.noButton.setText(R.string.no);
					activity.noButton.setTextColor(activity.getResources().getColor(R.color.black));
					activity.noButton.setEnabled(true);
				}
			}
		} else if ("ACTION_CAN_NOT_UPDATE_APP".equals(intent.getAction())) {
			// When the app update cannot proceed, the no-network text is shown on a tipType 24
			// screen.
			if (24 == activity.tipType) {
				activity.mContent.setText(R.string.no_network);
				activity.noButton.setText(R.string.close);
            	activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            	activity.noButton.setEnabled(true);
			}
		} else if ("ACTION_NO_APP_NEW_VERSION".equals(intent.getAction())) {
			if (24 == activity.tipType) {
				activity.mContent.setText(R.string.no_new_version);
				activity.noButton.setText(R.string.close);
				activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
				activity.noButton.setEnabled(true);
			}
		} else if ("ACTION_FIRMWARE_TRANSFER_PROGRESS".equals(intent.getAction())) {
			if (26 == activity.tipType) {
				// Transfer progress follows the same pattern as the download, but it is gated on
				// tipType 26.
				int finish = intent.getIntExtra("finished", 0);
				activity.mProgress.setProgress(finish);
			}
		} else if ("ACTION_FIRMWARE_TRANSFER_FINISHED".equals(intent.getAction())) {
			if (26 == activity.tipType) {
				// A finished transfer clears the update flag without condition, whereas a failed
				// one clears it only while MainActivity.mAppVisible is true.
				MainActivity.setUpdateFlag(false);
				activity.mContent.setText(R.string.firmware_transfer_finish);
				activity.mProgress.setVisibility(View.GONE);
				activity.noButton.setText(R.string.close);
				activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
				activity.noButton.setEnabled(true);
			}
		} else if ("ACTION_FIRMWARE_TRANSFER_FAILED".equals(intent.getAction())) {
			if (26 == activity.tipType) {
				if(MainActivity.mAppVisible){
					MainActivity.setUpdateFlag(false);
				}
				String error = intent.getStringExtra("error");
				// The error extra is matched by prefix in the order shown, and anything unmatched
				// gets the generic transfer-failed text. A missing extra throws on startsWith.
				if (error.startsWith("ERRNO_CRC_ERROR")) {
					activity.mContent.setText(R.string.crc_error);
				} else if (error.startsWith("ERRNO_SD_NO")) {
					activity.mContent.setText(R.string.no_sdcard);
				} else if (error.startsWith("ERRNO_SD_ERROR")) {
					activity.mContent.setText(R.string.sdcard_error);
				} else if (error.startsWith("ERRNO_SD_READONLY")) {
					activity.mContent.setText(R.string.sd_readonly);
				} else {
					activity.mContent.setText(R.string.firmware_transfer_failed);
				}
				activity.mProgress.setVisibility(View.GONE);
				activity.noButton.setText(R.string.close);
				activity.noButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
				activity.noButton.setEnabled(true);
			}
		}
	}
}
