package com.dorlavia.dvr.ui;

import android.content.Intent;

import java.util.TimerTask;

/**
 * Runs on the Timer thread once the phone holds newer firmware than the camera: asks for the
 * transfer tip with the version the phone holds.
 */
class UpdatePromptTask extends TimerTask {
    final MainActivityReceiver receiver;

    UpdatePromptTask(MainActivityReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Intent intent = new Intent("ACTION_FIRMWARE_TARNSFER");
        intent.putExtra("version", receiver.mainActivity.mAppUpdate.getLocalFirmwareDescription());
        receiver.mainActivity.sendBroadcast(intent);
    }
}
