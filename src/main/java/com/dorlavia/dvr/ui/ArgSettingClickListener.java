/*
 * Dialog click handler that, for whichever button is pressed, asks the camera for its argument
 * settings by sending CMD_GET_ARGSETTING through the DV settings screen's socket service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class ArgSettingClickListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv settingDv;
    ArgSettingClickListener(IpCameraSettingDv ipCameraSettingDv) {
        this.settingDv = ipCameraSettingDv;
    }

    public void onClick(DialogInterface dialog, int which) {

        settingDv.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
