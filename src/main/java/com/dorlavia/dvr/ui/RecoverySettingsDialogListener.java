/*
 * On any button click, sends CMD_ARGSETTINGRecovery through the setting screen's socket service,
 * then calls exitBuilder on that screen.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class RecoverySettingsDialogListener implements DialogInterface.OnClickListener {
    final IpCameraSetting setting;

    RecoverySettingsDialogListener(IpCameraSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
       setting.mSocketService.sendCommand("CMD_ARGSETTINGRecovery", false);
        this.setting.exitBuilder();
    }
}
