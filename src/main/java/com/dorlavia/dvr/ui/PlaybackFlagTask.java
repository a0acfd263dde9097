/*
 * Timer task that sets the aborted flag on UpgradeThread's AppUpdateManager when transferFinished
 * is still false at firing time. A finished transfer is left untouched.
 */
package com.dorlavia.dvr.ui;

import com.dorlavia.dvr.qx709.AppUpdateManager;
import java.util.TimerTask;

class PlaybackFlagTask extends TimerTask {
    final UpgradeThread upgradeThread;

    PlaybackFlagTask(UpgradeThread upgradeThread) {
        super();
        this.upgradeThread = upgradeThread;
    }

    @Override
    public void run() {
        if (!this.upgradeThread.firmwareUpdater.transferFinished) {
            this.upgradeThread.firmwareUpdater.aborted = true;
        }
    }
}
