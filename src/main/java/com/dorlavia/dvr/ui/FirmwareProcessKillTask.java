/*
 * Timer task that destroys the given Process when it fires. The FirmwareUpdate reference is stored
 * but never used by run().
 */
package com.dorlavia.dvr.ui;

import java.util.TimerTask;

class FirmwareProcessKillTask extends TimerTask {
    final FirmwareUpdate firmwareUpdate;
    final Process process;

    FirmwareProcessKillTask(FirmwareUpdate firmwareUpdate, Process process) {
        super();
        this.firmwareUpdate = firmwareUpdate;
        this.process = process;
    }

    @Override
    public void run() {
        this.process.destroy();
    }
}
