/*
 * Routes messages to IpCameraSetting by their what code: 10 carries socket reply text, and 11, 12
 * and 13 start, finish or fail the firmware update handling. Other codes are ignored.
 */
package com.dorlavia.dvr.ui;

import android.os.Handler;
import android.os.Message;

class IpCameraSettingHandler extends Handler {
    final IpCameraSetting setting;

    IpCameraSettingHandler(IpCameraSetting setting) {
        this.setting = setting;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 10:
                // The same reply text goes to all five parsers in this order; nothing here chooses
                // among them by content.
                this.setting.dealMsg(message.obj.toString());
                this.setting.dealFontCamMsg(message.obj.toString());
                this.setting.dealBackCamMsg(message.obj.toString());
                this.setting.dealFormatMsg(message.obj.toString());
                this.setting.dealFormatfinish(message.obj.toString());
                break;
            case 11:
                this.setting.firmware_update();
                break;
            case 12:
                this.setting.firmware_update_finish();
                break;
            case 13:
                this.setting.firmware_update_fault();
        }

    }
}
