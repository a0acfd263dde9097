/*
 * Sends the chosen video length to the device: list index 0, 1 or 2 sends 1, 3 or 5 minutes. Any
 * other index, including a button press, sends nothing.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class VideoLengthClickListener2 implements DialogInterface.OnClickListener {
    final IpCameraSettingDv dv;

    VideoLengthClickListener2(IpCameraSettingDv dv) {
        this.dv = dv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            this.dv.mSocketService.sendCommand("CMD_ARGSETTINGVideolength:1min", false);
        } else if (which == 1) {
            this.dv.mSocketService.sendCommand("CMD_ARGSETTINGVideolength:3min", false);
        } else if (which == 2) {
            this.dv.mSocketService.sendCommand("CMD_ARGSETTINGVideolength:5min", false);
        }

    }
}
