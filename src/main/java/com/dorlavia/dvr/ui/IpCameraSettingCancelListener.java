/*
 * A dialog click listener for an IpCameraSetting screen. Its onClick does nothing, whichever
 * button is pressed.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class IpCameraSettingCancelListener implements DialogInterface.OnClickListener {
    final IpCameraSetting setting;

    IpCameraSettingCancelListener(IpCameraSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
