/*
 * Sends one white balance command over the socket service of the settings screen that built this
 * listener.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

/**
 * Maps the dialog item index to a white balance value sent verbatim. Indexes 0 to 4 only; any
 * other index sends nothing. Serves both IpCameraSetting and IpCameraSettingDv.
 */
class WhiteBalanceClickListener implements DialogInterface.OnClickListener {
    /**
     * Exactly one of these two fields is non-null, set by whichever constructor ran.
     */
    final IpCameraSettingDv settingDv;
    final IpCameraSetting ipCameraSetting;

    WhiteBalanceClickListener(IpCameraSettingDv ipCameraSettingDv) {
        this.settingDv = ipCameraSettingDv;
        this.ipCameraSetting = null;
    }

    WhiteBalanceClickListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
        this.settingDv = null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Picks the DV screen's service when present, otherwise the other screen's; the chosen
        // service must already be set.
        SocketService mSocketService = settingDv != null ? settingDv.mSocketService : ipCameraSetting.mSocketService;
        if (which == 0) {
            // Each index sends its value with the second argument false, e.g. index 3 sends
            // CMD_ARGSETTINGWhiteBalance:cloudysky.
            mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:auto", false);
        } else if (which == 1) {
            mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:Daylight", false);
        } else if (which == 2) {
            mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:fluocrescence", false);
        } else if (which == 3) {
            mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:cloudysky", false);
        } else if (which == 4) {
            mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:tungsten", false);
        }
    }
}
