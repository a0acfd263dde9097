/*
 * Timer task that polls the socket service. On the first run that finds it connected, it hands the
 * camera name to the camera fragment and marks the connection as up and not manually cut. It then
 * asks MainHandler for the code 3 UI refresh and stops both itself and its timer.
 */
package com.dorlavia.dvr.ui;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

class WaitConnectTask extends TimerTask {

    final ConnectWaiter connectWaiter;
    final Timer timer;

    WaitConnectTask(ConnectWaiter connectWaiter, Timer timer) {
        this.connectWaiter = connectWaiter;
        this.timer = timer;
    }

    @Override
    public void run() {
        if (connectWaiter.mainActivity.mSocketService.isConnected()) {
            connectWaiter.mainActivity.cameraFragment.receive(MainActivity.cameraName);
            connectWaiter.mainActivity.mManualDisCon = false;
            connectWaiter.mainActivity.mConnectFlag = true;
            // The UI work goes through the handler because this runs on the timer thread, not the
            // UI thread.
            connectWaiter.mainActivity.mHandler.sendEmptyMessage(3);
            cancel();
            timer.cancel();
            Log.d("MainActivity", "run: ==== wait connect timer");
        }
    }
}
