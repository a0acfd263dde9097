/*
 * Passes the string extra "msg" of each ACTION_IPCAMERA_SETTING broadcast to the setting screen's
 * dealSocketRevMsg. Broadcasts with any other action are ignored, and a missing extra arrives as
 * null.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IpCameraSettingReceiver extends BroadcastReceiver {
	final IpCameraSetting setting;

	IpCameraSettingReceiver(IpCameraSetting thatSetting) {
		this.setting = thatSetting;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("ACTION_IPCAMERA_SETTING".equals(intent.getAction())) {
			String msg = intent.getStringExtra("msg");
			setting.dealSocketRevMsg(msg);
		}
	}
}
