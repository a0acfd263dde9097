/*
 * Dialog choice handler that sends a brightness setting to the device through the setting screen's
 * socket service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class BrightnessClickListener2 implements DialogInterface.OnClickListener {
    final IpCameraSetting setting;

    BrightnessClickListener2(IpCameraSetting value) {
        setting = value;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Rows 0, 1 and 2 send low, mid and high. Any other row sends nothing, and nothing is
        // stored locally.
        if (which == 0) {
            setting.mSocketService.sendCommand("CMD_ARGSETTING"+"Bright:low", false);
        } else if (which == 1) {
            setting.mSocketService.sendCommand("CMD_ARGSETTING"+"Bright:mid", false);
        } else if (which == 2) {
            setting.mSocketService.sendCommand("CMD_ARGSETTING"+"Bright:high", false);
        }
    }
}
