/*
 * On confirmation, sends the recovery command to the device and then calls exitBuilder() on the
 * settings screen, in that order. The button index is ignored.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class RecoveryClickListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv ipCameraSettingDv;

    RecoveryClickListener(IpCameraSettingDv ipCameraSettingDv) {
        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.ipCameraSettingDv.mSocketService.sendCommand("CMD_ARGSETTINGRecovery", false);
        this.ipCameraSettingDv.exitBuilder();
    }
}
