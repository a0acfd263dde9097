/*
 * Dialog click handler that logs the start of a firmware upgrade and then finishes the activity
 * hosting the given IpCameraSettingDv.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;
import android.util.Log;

class FinishActivityListener implements DialogInterface.OnClickListener {

    final IpCameraSettingDv ipCameraSettingDv;

    FinishActivityListener(IpCameraSettingDv ipCameraSettingDv) {

        this.ipCameraSettingDv = ipCameraSettingDv;
    }

    public void onClick(DialogInterface dialog, int which) {

        Log.d("IpCameraSettingDv", "开始升级固件，退出APK！");
        ipCameraSettingDv.getActivity().finish();

    }

}
