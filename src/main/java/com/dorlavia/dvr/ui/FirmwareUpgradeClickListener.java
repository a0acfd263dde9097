/*
 * Dialog click listener that logs the start of a firmware upgrade and then finishes the activity
 * returned by the IpCameraSetting's getActivity, whichever button is pressed.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.util.Log;

class FirmwareUpgradeClickListener implements DialogInterface.OnClickListener {

    final IpCameraSetting ipCameraSetting;

    FirmwareUpgradeClickListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("IpCameraSetting", "开始升级固件，退出APK！");
        ipCameraSetting.getActivity().finish();
    }
}
