/*
 * Forwards one broadcast action to the activity's handler: an "ACTION_IPCAMERA_SETTING" broadcast
 * becomes a Message with what 10 and the "msg" string extra as obj, so IpCameraSettingDv processes
 * it through mHandler. Broadcasts with any other action are ignored.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class IpCameraSettingDvReceiver extends BroadcastReceiver {
    final IpCameraSettingDv ipCameraSettingDv;

    IpCameraSettingDvReceiver(IpCameraSettingDv ipCameraSettingDv) {
        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_IPCAMERA_SETTING".equals(action)) {
            Message msg = new Message();
            msg.what = 10;
            msg.obj = intent.getStringExtra("msg");
            ipCameraSettingDv.mHandler.sendMessage(msg);
        }
    }
};
