/*
 * Handler that passes the text of each message whose what is 20 to ipCameraDebug.debugMsg and
 * ignores every other message.
 */
package com.dorlavia.dvr.ui;

import android.os.Handler;
import android.os.Message;

class DebugMessageHandler extends Handler {
    final IpCameraDebug ipCameraDebug;

    DebugMessageHandler(IpCameraDebug ipCameraDebug) {
        this.ipCameraDebug = ipCameraDebug;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 20) {
            this.ipCameraDebug.debugMsg(msg.obj.toString());
        }

    }
}
