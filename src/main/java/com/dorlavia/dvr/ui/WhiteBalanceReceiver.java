/*
 * Ends the white balance screen when the socket disconnects, and answers any of four read-only or
 * error SD card actions with the same tip screen.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WhiteBalanceReceiver extends BroadcastReceiver {

    final WhiteBalanceChange activity;

    WhiteBalanceReceiver(WhiteBalanceChange activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SOCKET_DISCONNECT".equals(intent.getAction())) {
            activity.finish();
        } else if ("CMD_Control_Sdcard_Readonly".equals(intent.getAction())
                || "CMD_Control_Sdcard_Error".equals(intent.getAction())
                || "CMD_Control_Sdcard_Status_Readonly".equals(intent.getAction())
                || "CMD_Control_Sdcard_Status_Error".equals(intent.getAction())) {

            // The tip is only launched while this activity is in the foreground, so a screen in
            // the background opens nothing; 16 is both tip type and request code.
            if (MainActivity.isForeground(activity)) {
                Intent tipIntent = new Intent(activity.getApplication(), OperateTipActivity.class);
                tipIntent.putExtra("tipType", 16);
                activity.startActivityForResult(tipIntent, 16);
            }
        }
    }
}
