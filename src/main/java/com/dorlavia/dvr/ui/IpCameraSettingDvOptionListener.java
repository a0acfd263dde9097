/*
 * Sends one socket command to the device for each of the first four dialog choices, indices 0 to
 * 3, with false as the second argument. A button press gives a negative which value and sends
 * nothing.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraSettingDvOptionListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv dv;

    IpCameraSettingDvOptionListener(IpCameraSettingDv dv) {
        this.dv = dv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            this.dv.mSocketService.sendCommand("......", false);
        } else if (which == 1) {
            this.dv.mSocketService.sendCommand("......", false);
        } else if (which == 2) {
            this.dv.mSocketService.sendCommand("......", false);
        } else if (which == 3) {
            this.dv.mSocketService.sendCommand("......", false);
        }

    }
}
