/*
 * Closes the ShowBigImage screen when a SOCKET_DISCONNECT or app_enter_background broadcast
 * arrives. Broadcasts with any other action leave it open.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ImageExitReceiver extends BroadcastReceiver {
    final ShowBigImage showBigImage;

    ImageExitReceiver(ShowBigImage showBigImage) {
        super();
        this.showBigImage = showBigImage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SOCKET_DISCONNECT".equals(intent.getAction()) || "app_enter_background".equals(intent.getAction())) {
            this.showBigImage.finish();
        }
    }
}
