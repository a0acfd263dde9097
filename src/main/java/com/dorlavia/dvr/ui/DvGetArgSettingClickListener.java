/*
 * Dialog button handler for the DV setting screen that requests the device's current argument
 * settings on any button press.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class DvGetArgSettingClickListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv settingDv;

    DvGetArgSettingClickListener(IpCameraSettingDv value) {
        settingDv = value;
    }

    public void onClick(DialogInterface dialog, int which) {
        settingDv.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
