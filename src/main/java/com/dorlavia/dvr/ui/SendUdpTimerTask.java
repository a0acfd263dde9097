package com.dorlavia.dvr.ui;

import java.util.TimerTask;

/**
 * A timer task whose every run calls sendUdp on the held MainActivity, on the Timer's own thread.
 */
class SendUdpTimerTask extends TimerTask {
    final MainActivity activity;

    SendUdpTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.sendUdp();
    }
}
