/*
 * Passes text messages with what 10 to IpCameraSettingDv on the handler's thread. Messages with
 * any other what are ignored.
 */
package com.dorlavia.dvr.ui;

import android.os.Handler;
import android.os.Message;

class IpCameraSettingDvHandler extends Handler {
    final IpCameraSettingDv dv;

    IpCameraSettingDvHandler(IpCameraSettingDv dv) {
        this.dv = dv;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 10) {
            this.dv.dealSocketRevMsg(message.obj.toString());
        }

    }
}
