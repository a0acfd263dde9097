/*
 * Timer task that, on each run, sends message 1000 to the given video view's mTimerHandler.
 */
package com.dorlavia.dvr.ui;

import java.util.TimerTask;

class TickTask extends TimerTask {
    final CommonVideoView commonVideoView;

    TickTask(CommonVideoView commonVideoView) {
        this.commonVideoView = commonVideoView;
    }

    public void run() {
        this.commonVideoView.mTimerHandler.sendEmptyMessage(1000);
    }
}
