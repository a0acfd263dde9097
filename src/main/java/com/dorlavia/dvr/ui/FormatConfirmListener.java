/*
 * On confirming, sends the format command through the settings screen's socket service, shows its
 * progress bar and disables its settings controls.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

class FormatConfirmListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv settings;

    FormatConfirmListener(IpCameraSettingDv ipCameraSettingDv) {
        this.settings = ipCameraSettingDv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.mSocketService.sendCommand("CMD_ARGSETTINGFormat:Format", false);
        settings.mProgressBar.setVisibility(View.VISIBLE);
        settings.settingDisable();
        // The broadcast lets receivers of this action disable their own UI while the format runs.
        Intent disableUIIntent = new Intent("IPCAMERASETTING_DISABLE_UI");
        settings.getActivity().sendBroadcast(disableUIIntent);
    }
}
