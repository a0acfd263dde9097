/*
 * Dialog button handler that sends the recovery setting to the device and then calls exitBuilder
 * on the setting screen, in that order.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class RecoveryClickListener2 implements DialogInterface.OnClickListener {
    final IpCameraSetting setting;

    RecoveryClickListener2(IpCameraSetting value) {
        setting = value;
    }

    public void onClick(DialogInterface dialog, int which) {
        setting.mSocketService.sendCommand("CMD_ARGSETTING" + "Recovery", false);
        setting.exitBuilder();
    }
}
