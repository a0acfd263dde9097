package com.dorlavia.dvr.ui;

import java.util.TimerTask;

final class ProcessKillTask extends TimerTask {
    final Process process;

    ProcessKillTask(Process process) {
        super();
        this.process = process;
    }

    @Override
    public void run() {
        // Kills the wrapped process when its timer fires.
        this.process.destroy();
    }
}
