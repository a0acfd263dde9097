/*
 * On a dialog click, sends the CMD_ARGSETTINGRecovery command through the screen's socket service
 * and then calls exitBuilder, in that order.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraSettingDvRecoveryListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv ipCameraSettingDv;

    IpCameraSettingDvRecoveryListener(IpCameraSettingDv ipCameraSettingDv) {
        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    public void onClick(DialogInterface dialog, int which) {
        ipCameraSettingDv.mSocketService.sendCommand("CMD_ARGSETTING" + "Recovery", false);
        ipCameraSettingDv.exitBuilder();
    }
}
