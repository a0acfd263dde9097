package com.dorlavia.dvr.ui;

import java.util.TimerTask;

class LogoHideTask extends TimerTask {
    final ConnectWaiter waiter;

    LogoHideTask(ConnectWaiter connectWaiter) {
        this.waiter = connectWaiter;
    }

    @Override
    public void run() {
        // 8 is View.GONE. Once the logo is gone, message 4 is posted and this timer task stops
        // repeating.
        if (8 == waiter.mainActivity.mLogo.getVisibility()) {
            waiter.mainActivity.mHandler.sendEmptyMessage(4);
            cancel();
        }
    }
}
