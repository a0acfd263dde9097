/*
 * Stores the chosen item index in back_index and sends it, counted from one, as a Back_camera font
 * setting; choosing index 0 sends CMD_ARGSETTINGBack_camera:font1.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraSettingFontListener implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    IpCameraSettingFontListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    public void onClick(DialogInterface dialog, int which) {
        ipCameraSetting.back_index = which;
        ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTING" + "Back_camera:" + "font" + (which + 1), false);
    }
}
