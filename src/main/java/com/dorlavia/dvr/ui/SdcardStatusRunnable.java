/*
 * Posted task that asks the device for its SD card status, but only when the socket service
 * reports that the camera file filter is off.
 */
package com.dorlavia.dvr.ui;

class SdcardStatusRunnable implements Runnable {
    final AddDeviceRunnable addDeviceRunnable;

    SdcardStatusRunnable(AddDeviceRunnable addDeviceRunnable) {
        this.addDeviceRunnable = addDeviceRunnable;
    }

    @Override
    public void run() {
        if (!addDeviceRunnable.fragment.mSocketService.isCamFileFilter())
            addDeviceRunnable.fragment.mSocketService.sendCommand("CMD_GET_Sdcard_Status", false);
    }
}
