/*
 * Destroys the given Process when the timer fires; the task holds no other state.
 */
package com.dorlavia.dvr.ui;

import java.util.TimerTask;

public final class ProcessKillTask extends TimerTask {
    final Process process;

    public ProcessKillTask(Process process) {
        super();
        this.process = process;
    }

    @Override
    public void run() {
        this.process.destroy();
    }
}
