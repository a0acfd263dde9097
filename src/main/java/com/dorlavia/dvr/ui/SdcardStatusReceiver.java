/*
 * Reacts to broadcasts for the activity it was built with. A socket disconnect finishes that
 * activity. Any of four SD card read-only or error actions opens OperateTipActivity with tip type
 * 16, but only while the activity is in the foreground.
 */
package com.dorlavia.dvr.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SdcardStatusReceiver extends BroadcastReceiver {
    final Activity change;

    SdcardStatusReceiver(Activity change) {
        this.change = change;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A disconnect finishes the activity even when it is not in the foreground.
        if ("SOCKET_DISCONNECT".equals(intent.getAction())) {
            this.change.finish();
        } else if (("CMD_Control_Sdcard_Readonly".equals(intent.getAction())
                || "CMD_Control_Sdcard_Error".equals(intent.getAction())
                || "CMD_Control_Sdcard_Status_Readonly".equals(intent.getAction())
                || "CMD_Control_Sdcard_Status_Error".equals(intent.getAction())) && MainActivity.isForeground(this.change)) {
            Intent tipIntent = new Intent(this.change.getApplication(), OperateTipActivity.class);
            tipIntent.putExtra("tipType", 16);
            // Request code 16 is the same as the tip type, so the result returns to this
            // activity's onActivityResult with that code.
            this.change.startActivityForResult(tipIntent, 16);
        }

    }
}
