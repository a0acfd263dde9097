/*
 * Receives broadcasts for the AboutDevice screen. A socket disconnect blanks its Wi-Fi name field,
 * sets capacity to 0M and closes the screen. Any of four SD card read-only or error actions opens
 * OperateTipActivity with tip type 16, but only while the screen is in the foreground.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AboutDeviceReceiver extends BroadcastReceiver {
    final AboutDevice aboutDevice;

    AboutDeviceReceiver(AboutDevice aboutDevice) {
        this.aboutDevice = aboutDevice;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("SOCKET_DISCONNECT".equals(intent.getAction())) {
            aboutDevice.mWifiNametext.setText(" ");
            aboutDevice.mCapacitytext.setText("0M");
            aboutDevice.finish();
        } else if ("CMD_Control_Sdcard_Readonly".equals(intent.getAction()) || "CMD_Control_Sdcard_Error".equals(intent.getAction()) || "CMD_Control_Sdcard_Status_Readonly".equals(intent.getAction()) || "CMD_Control_Sdcard_Status_Error".equals(intent.getAction())) {
            if (MainActivity.isForeground(aboutDevice)) {
                Intent tipIntent = new Intent(aboutDevice.getApplication(), OperateTipActivity.class);
                // The value 16 is used both as the tipType extra and as the request code, so
                // AboutDevice gets requestCode 16 when the tip screen returns.
                tipIntent.putExtra("tipType", 16);
                aboutDevice.startActivityForResult(tipIntent, 16);
            }
        }

    }
}
