/*
 * Dialog choice handler that stores the chosen row in mVideoResolutionIndex and sends a one-based
 * font camera choice.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.util.Log;

class FontCameraClickListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv settingDv;

    FontCameraClickListener(IpCameraSettingDv value) {
        settingDv = value;
    }

    public void onClick(DialogInterface dialog, int which) {
        Log.d("IpCameraSettingDv", "dealFontCamMsg, onClick: " + which);
        settingDv.mVideoResolutionIndex = which;
        // Row numbers start at 0, so row 0 sends Font_camera:font1 and row 2 sends font3.
        settingDv.mSocketService.sendCommand("CMD_ARGSETTING" + "Font_camera:font" + (which + 1), false);
    }
}
