/*
 * Opens the system Wi-Fi settings screen from the settings activity when the dialog button is
 * pressed. The button index is ignored, and no result is awaited.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    final IpCameraSettingDv ipCameraSettingDv;

    WifiSettingsClickListener(IpCameraSettingDv ipCameraSettingDv) {
        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        ipCameraSettingDv.startActivity(intent);
    }
}
