/*
 * Ends the sensitivity test screen when the socket disconnects and, when a collision is reported,
 * opens the tip screen over it.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SensitivityReceiver extends BroadcastReceiver {

    final TestSensitivity activity;

    SensitivityReceiver(TestSensitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SOCKET_DISCONNECT".equals(intent.getAction())) {
            activity.finish();

        } else if ("CMD_Control_Collision_Happened".equals(intent.getAction())) {

            Intent tipIntent = new Intent(activity.getApplicationContext(), OperateTipActivity.class);

            Log.d("TestSensitivity", "my____onReceive: CMD_CONTROL_COLLISION_HAPPENED");

            // 34 serves as both tip type and request code, so the returned result can be matched
            // to this prompt.
            tipIntent.putExtra("tipType", 34);
            activity.startActivityForResult(tipIntent, 34);
        }
    }
}
