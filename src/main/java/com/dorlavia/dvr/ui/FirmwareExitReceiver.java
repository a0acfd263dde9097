/*
 * Closes the FirmwareUpdate screen on a SOCKET_DISCONNECT or app_enter_background broadcast. Any
 * other action is ignored.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FirmwareExitReceiver extends BroadcastReceiver {
    final FirmwareUpdate firmwareUpdate;

    FirmwareExitReceiver(FirmwareUpdate firmwareUpdate) {
        super();
        this.firmwareUpdate = firmwareUpdate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SOCKET_DISCONNECT".equals(intent.getAction()) || "app_enter_background".equals(intent.getAction())) {
            this.firmwareUpdate.finish();
        }
    }
}
