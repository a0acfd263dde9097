/*
 * Reacts to broadcasts for a LightFrequency screen: a socket disconnect closes it, and any of four
 * SD card read-only or error actions opens OperateTipActivity with tip type 16.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LightSdcardErrorReceiver extends BroadcastReceiver {
    final LightFrequency lightFrequency;

    LightSdcardErrorReceiver(LightFrequency lightFrequency) {
        this.lightFrequency = lightFrequency;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SOCKET_DISCONNECT".equals(intent.getAction())) {
            this.lightFrequency.finish();
        } else if ("CMD_Control_Sdcard_Readonly".equals(intent.getAction()) || "CMD_Control_Sdcard_Error".equals(intent.getAction()) || "CMD_Control_Sdcard_Status_Readonly".equals(intent.getAction()) || "CMD_Control_Sdcard_Status_Error".equals(intent.getAction())) {
            // The tip opens only while this screen is in the foreground, so a screen in the
            // background ignores the SD card error.
            if (MainActivity.isForeground(this.lightFrequency)) {
                Intent tipIntent = new Intent(this.lightFrequency.getApplication(), OperateTipActivity.class);
                tipIntent.putExtra("tipType", 16);
                // Request code 16 is the value onActivityResult of this screen receives when the
                // tip activity returns.
                this.lightFrequency.startActivityForResult(tipIntent, 16);
            }
        }
    }
}
