package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

/**
 * Maps the dialog item index to a white balance value sent verbatim. Indexes 0 to 4 only; any
 * other index sends nothing.
 */
class WhiteBalanceClickListener implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    WhiteBalanceClickListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            this.ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:auto", false);
        } else if (which == 1) {
            this.ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:Daylight", false);
        } else if (which == 2) {
            this.ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:fluocrescence", false);
        } else if (which == 3) {
            this.ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:cloudysky", false);
        } else if (which == 4) {
            this.ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGWhiteBalance:tungsten", false);
        }
    }
}
