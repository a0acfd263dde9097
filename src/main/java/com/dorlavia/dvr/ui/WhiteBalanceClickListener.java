package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class WhiteBalanceClickListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv settingDv;
    WhiteBalanceClickListener(IpCameraSettingDv ipCameraSettingDv) {
        this.settingDv = ipCameraSettingDv;
    }

    /**
     * which is the list position 0–4 and must match the dialog's item order. Other values send
     * nothing. The strings go out as written.
     */
    public void onClick(DialogInterface dialog, int which) {

        if (which == 0) {
            settingDv.mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:auto", false);
        } else if (which == 1) {
            settingDv.mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:Daylight", false);
        } else if (which == 2) {
            settingDv.mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:fluocrescence", false);
        } else if (which == 3) {
            settingDv.mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:cloudysky", false);
        } else if (which == 4) {
            settingDv.mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:tungsten", false);
        }
    }
}
