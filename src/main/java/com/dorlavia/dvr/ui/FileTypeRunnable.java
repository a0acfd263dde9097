/*
 * Posted task that reaches the socket service through the fragment held by the add-device task. It
 * asks the device first for its file type and then for its argument settings.
 */
package com.dorlavia.dvr.ui;

class FileTypeRunnable implements Runnable {
    final AddDeviceRunnable addDeviceRunnable;

    FileTypeRunnable(AddDeviceRunnable addDeviceRunnable) {
        this.addDeviceRunnable = addDeviceRunnable;
    }

    @Override
    public void run() {
        addDeviceRunnable.fragment.mSocketService.sendCommand("CMD_GETFCAMFILETYPE:normal", false);
        addDeviceRunnable.fragment.mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
    }
}
