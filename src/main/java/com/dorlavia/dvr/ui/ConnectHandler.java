/*
 * Handler for the connect screen: a message with code 10 passes the text of a non-null msg.obj to
 * ConnectSetting.dealMsg and then hides the connect progress bar; other codes are ignored.
 */
package com.dorlavia.dvr.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ConnectHandler extends Handler {
    final ConnectSetting connectSetting;

    ConnectHandler(ConnectSetting setting) {
        this.connectSetting = setting;
    }
    public void handleMessage(Message msg) {
        if (msg.what == 10) {
            this.connectSetting.dealMsg(msg.obj.toString());
            this.connectSetting.connectpb.setVisibility(View.GONE);
        }
    }
}
