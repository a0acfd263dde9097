/*
 * Receives broadcasts and relays the text of an "ACTION_CONNECT_SETTING" broadcast to the
 * ConnectSetting screen's handler, so that screen handles it through its own message queue.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class ConnectSettingReceiver extends BroadcastReceiver {
	final ConnectSetting connectSetting;

	ConnectSettingReceiver(final ConnectSetting connectSetting) {
		this.connectSetting = connectSetting;
	}

	@Override
    public void onReceive(Context context, Intent intent) {

		// Broadcasts with any other action are ignored, and the "msg" extra is passed on as it is,
		// which is null when the extra is absent.
		if ("ACTION_CONNECT_SETTING".equals(intent.getAction())) {
			String msg = intent.getStringExtra("msg");
			// forward the message to the activity's handler
			Message message = new Message();
			message.what = 10;
			message.obj = msg;
			connectSetting.mHandler.sendMessage(message);
		}
	}
	
};
