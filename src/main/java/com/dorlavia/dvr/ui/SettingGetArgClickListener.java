/*
 * Dialog button handler for the setting screen that asks the device for its current argument
 * settings, whichever button was pressed.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class SettingGetArgClickListener implements DialogInterface.OnClickListener {
    final IpCameraSetting setting;

    SettingGetArgClickListener(IpCameraSetting value) {
        setting = value;
    }

    public void onClick(DialogInterface dialog, int which) {
        setting.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
