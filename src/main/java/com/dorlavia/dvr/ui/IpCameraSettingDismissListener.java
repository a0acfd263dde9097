/*
 * Another dialog click listener tied to IpCameraSetting. Its onClick body is empty, so clicks
 * cause no action here.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraSettingDismissListener implements DialogInterface.OnClickListener {
    final IpCameraSetting setting;

    IpCameraSettingDismissListener(IpCameraSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
