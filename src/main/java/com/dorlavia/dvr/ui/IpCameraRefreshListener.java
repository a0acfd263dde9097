/*
 * Dialog click listener that ignores which button was pressed and sends a settings request through
 * the camera setting screen's socket service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraRefreshListener implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    IpCameraRefreshListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.ipCameraSetting.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
