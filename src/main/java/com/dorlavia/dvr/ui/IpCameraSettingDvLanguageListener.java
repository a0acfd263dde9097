/*
 * Dialog item listener that turns the chosen list position into a language command: position 0
 * sends English, 1 sends Chinese, and any other value, such as a negative button code, sends
 * nothing.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraSettingDvLanguageListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv ipCameraSettingDv;

    IpCameraSettingDvLanguageListener(IpCameraSettingDv ipCameraSettingDv) {
        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            ipCameraSettingDv.mSocketService.sendCommand("CMD_ARGSETTINGLanguage:English", false);
        } else if (which == 1) {
            ipCameraSettingDv.mSocketService.sendCommand("CMD_ARGSETTINGLanguage:Chinese", false);
        }
    }
}
