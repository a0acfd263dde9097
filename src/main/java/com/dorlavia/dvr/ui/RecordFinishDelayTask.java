package com.dorlavia.dvr.ui;

/**
 * Runs 2.5 s after the camera finished a recording: asks for the normal video list again.
 */
class RecordFinishDelayTask implements Runnable {
    final MainActivityReceiver receiver;

    RecordFinishDelayTask(MainActivityReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.mainActivity.updateFileListShow(1);
    }
}
