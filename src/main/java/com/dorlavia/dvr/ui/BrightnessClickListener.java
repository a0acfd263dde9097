/*
 * Dialog click listener that maps the chosen item index to a brightness command and sends it
 * through the setting screen's socket service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class BrightnessClickListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv ipCameraSettingDv;

    BrightnessClickListener(IpCameraSettingDv ipCameraSettingDv) {
        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Index 0, 1 and 2 map to low, mid and high; any other index sends nothing.
        if (id == 0) {
            this.ipCameraSettingDv.mSocketService.sendCommand("CMD_ARGSETTINGBright:low", false);
        } else if (id == 1) {
            this.ipCameraSettingDv.mSocketService.sendCommand("CMD_ARGSETTINGBright:mid", false);
        } else if (id == 2) {
            this.ipCameraSettingDv.mSocketService.sendCommand("CMD_ARGSETTINGBright:high", false);
        }
    }
}
