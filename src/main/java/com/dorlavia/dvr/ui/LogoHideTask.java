package com.dorlavia.dvr.ui;

import android.view.View;

import java.util.TimerTask;

class LogoHideTask extends TimerTask {
    final ConnectWaiter waiter;

    LogoHideTask(ConnectWaiter connectWaiter) {
        this.waiter = connectWaiter;
    }

    @Override
    public void run() {
        // Once the logo is gone, message 4 is posted and this timer task stops repeating.
        if (View.GONE == waiter.mainActivity.mLogo.getVisibility()) {
            waiter.mainActivity.mHandler.sendEmptyMessage(4);
            cancel();
        }
    }
}
