package com.dorlavia.dvr.ui;

/**
 * Runs 2 s after the phone joined a Wi-Fi network: looks for the camera there again.
 */
class WifiStateDelayTask implements Runnable {
    final MainActivityReceiver receiver;

    WifiStateDelayTask(MainActivityReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.mainActivity.sendUdp();
    }
}
