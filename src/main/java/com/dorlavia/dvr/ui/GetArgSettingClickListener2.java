/*
 * Dialog button handler for the setting screen that requests the device's current argument
 * settings on any button press.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class GetArgSettingClickListener2 implements DialogInterface.OnClickListener {
    final IpCameraSetting setting;

    GetArgSettingClickListener2(IpCameraSetting value) {
        setting = value;
    }

    public void onClick(DialogInterface dialog, int which) {
        setting.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
