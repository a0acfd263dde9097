/*
 * Relays debug text from ACTION_IPCAMERA_DEBUG broadcasts to the debug screen's handler as a
 * message with what 20 and the msg extra as its object.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class IpCameraDebugReceiver extends BroadcastReceiver {
    final IpCameraDebug ipCameraDebug;

    IpCameraDebugReceiver(IpCameraDebug ipCameraDebug) {
        this.ipCameraDebug = ipCameraDebug;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Constant-first equals copes with a null action; broadcasts with any other action are
        // ignored.
        if ("ACTION_IPCAMERA_DEBUG".equals(intent.getAction())) {
            String debug = intent.getStringExtra("msg");
            Message message = new Message();
            message.what = 20;
            message.obj = debug;
            this.ipCameraDebug.debugHandler.sendMessage(message);
        }
    }
}
