/*
 * Dialog click handler that asks the camera for its current settings by sending
 * CMD_GET_ARGSETTING, whichever button was pressed.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class GetArgSettingListener implements DialogInterface.OnClickListener {

    final IpCameraSetting setting;

    GetArgSettingListener(IpCameraSetting ipCameraSetting) {

        this.setting = ipCameraSetting;
    }

    public void onClick(DialogInterface dialog, int which) {

        setting.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }

}
