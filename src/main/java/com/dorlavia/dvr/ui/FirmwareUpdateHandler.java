/*
 * Forwards message codes to FirmwareUpdate's AppUpdateManager so download and upgrade threads
 * start from the handler's thread. The no-argument Handler constructor binds it to the looper of
 * the thread that creates it.
 */
package com.dorlavia.dvr.ui;

import android.os.Handler;
import android.os.Message;

class FirmwareUpdateHandler
        extends Handler {
    final FirmwareUpdate firmwareUpdate;

    FirmwareUpdateHandler(FirmwareUpdate firmwareUpdate) {
        super();
        this.firmwareUpdate = firmwareUpdate;
    }

    @Override
    public void handleMessage(Message message) {
        // 1 starts the firmware download and 2 the upgrade thread; other codes are ignored.
        switch (message.what) {
            case 1:
                this.firmwareUpdate.mAppUpdate.startFirmwareDownloadThread();
                break;
            case 2:
                this.firmwareUpdate.mAppUpdate.startUpgradeThread();
                break;
        }
    }
}
