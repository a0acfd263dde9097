/*
 * Dialog choice handler that stores the chosen row in mPhotoResolutionIndex and sends a one-based
 * back camera choice, so row 0 sends Back_camera:font1.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class PhotoResolutionClickListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv settingDv;

    PhotoResolutionClickListener(IpCameraSettingDv value) {
        settingDv = value;
    }

    public void onClick(DialogInterface dialog, int which) {
        settingDv.mPhotoResolutionIndex = which;
        settingDv.mSocketService.sendCommand("CMD_ARGSETTING" + "Back_camera:font" + (which + 1), false);
    }
}
