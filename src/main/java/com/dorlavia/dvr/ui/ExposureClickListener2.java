/*
 * Turns a dialog list choice into an exposure command sent through IpCameraSetting's socket
 * service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class ExposureClickListener2 implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    ExposureClickListener2(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The sent value is which − 3, so index 0 sends -3 and index 4 sends 1. Any other index
        // sends nothing.
        if (which == 0) {
            this.ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGExposure:-3", false);
        } else if (which == 1) {
            this.ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGExposure:-2", false);
        } else if (which == 2) {
            this.ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGExposure:-1", false);
        } else if (which == 3) {
            this.ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGExposure:0", false);
        } else if (which == 4) {
            this.ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGExposure:1", false);
        }
    }
}
