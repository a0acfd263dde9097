/*
 * Any dialog click asks the device for its current settings by sending CMD_GET_ARGSETTING through
 * IpCameraSettingDv's socket service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraSettingDvRefreshListener2 implements DialogInterface.OnClickListener {
    final IpCameraSettingDv dv;

    IpCameraSettingDvRefreshListener2(IpCameraSettingDv dv) {
        this.dv = dv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dv.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
