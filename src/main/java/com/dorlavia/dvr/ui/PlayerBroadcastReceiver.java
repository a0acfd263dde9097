/*
 * Broadcast receiver that closes the video player screen when the socket disconnect action or the
 * app-enter-background action arrives. Any other action is ignored.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlayerBroadcastReceiver extends BroadcastReceiver {
    final VlcVideoPlay play;

    PlayerBroadcastReceiver(VlcVideoPlay value) {
        this.play = value;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SOCKET_DISCONNECT".equals(intent.getAction())) {
            play.finish();
        } else if ("app_enter_background".equals(intent.getAction())) {
            play.finish();
        }
    }
}
