/*
 * Handler that passes the text of each message with what code 10 to the ConnectChange screen's
 * dealMsg and ignores every other code.
 */
package com.dorlavia.dvr.ui;

import android.os.Handler;
import android.os.Message;

class ConnectMessageHandler extends Handler {

    final ConnectChange connectChange;

    ConnectMessageHandler(ConnectChange connectChange) {
        this.connectChange = connectChange;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10) {
            // The message's obj must be non-null, because toString is called on it.
            connectChange.dealMsg(msg.obj.toString());
        }
    }
}
