package com.dorlavia.dvr.ui;

/**
 * Runs 2.5 s after the camera locked a video: asks for the locked video list again.
 */
class LockVideoDelayTask implements Runnable {
    final MainActivityReceiver receiver;

    LockVideoDelayTask(MainActivityReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.mainActivity.updateFileListShow(2);
    }
}
