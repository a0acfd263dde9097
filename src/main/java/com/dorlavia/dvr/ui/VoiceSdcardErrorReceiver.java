/*
 * Same broadcast handling for the VoiceBroadcastLanguage screen: a socket disconnect finishes the
 * activity, and an SD card read-only or error action shows tip type 16.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VoiceSdcardErrorReceiver extends BroadcastReceiver {
    final VoiceBroadcastLanguage activity;

    VoiceSdcardErrorReceiver(VoiceBroadcastLanguage activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SOCKET_DISCONNECT".equals(intent.getAction())) {
            this.activity.finish();
        } else if ("CMD_Control_Sdcard_Readonly".equals(intent.getAction()) || "CMD_Control_Sdcard_Error".equals(intent.getAction()) || "CMD_Control_Sdcard_Status_Readonly".equals(intent.getAction()) || "CMD_Control_Sdcard_Status_Error".equals(intent.getAction())) {
            // If the activity is not in the foreground, the error broadcast is dropped and no tip
            // appears later.
            if (MainActivity.isForeground(this.activity)) {
                Intent tipIntent = new Intent(this.activity.getApplication(), OperateTipActivity.class);
                tipIntent.putExtra("tipType", 16);
                // The same number, 16, is both the tipType extra and the request code returned to
                // onActivityResult.
                this.activity.startActivityForResult(tipIntent, 16);
            }
        }
    }
}
