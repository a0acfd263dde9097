/*
 * Parses a device file information reply on the handler's thread and tells AppUpdateManager where
 * to resume that file's transfer, or broadcasts that the firmware download finished. For what 0 it
 * pulls out the name, size and CRC. It resumes at the reported size when the manager accepts them
 * and at zero otherwise, then clears busy.
 */
package com.dorlavia.dvr.ui;

import com.dorlavia.dvr.qx709.AppUpdateManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class UpgradeHandler extends Handler {
    final AppUpdateManager updater;

    public UpgradeHandler(AppUpdateManager updater) {
        this.updater = updater;
    }

    @Override
    public void handleMessage(Message message) {
        Intent intent;
        switch(message.what) {
            case 0:
                // reply format: "... FILENAME:<name> SIZE:<size> CRC:<crc> ERRNO..."
                String reply = message.obj.toString();
                String fileName = reply.substring(reply.indexOf("FILENAME:") + 9, reply.indexOf(" SIZE:"));
                // For example, "FILENAME:a.bin SIZE:2048 CRC:99 ERRNO:x" gives name "a.bin", size
                // 2048 and crc 99. A missing marker or a non-numeric field throws.
                int size = Integer.parseInt(reply.substring(reply.indexOf("SIZE:") + 5, reply.indexOf(" CRC")));
                long crc = Long.parseLong(reply.substring(reply.indexOf("CRC:") + 4, reply.indexOf(" ERRNO")));
                if (this.updater.verifyFileInformation(fileName, size, crc)) {
                    Log.d("AppUpdate", "onReceive: ====== success  filename = " + fileName + " progress = " + size + "  crc = " + crc);
                    this.updater.setTransferOffset(fileName, size);
                } else {
                    Log.d("AppUpdate", "onReceive: ====== failed  filename = " + fileName + " progress = " + size + "  crc = " + crc);
                    this.updater.setTransferOffset(fileName, 0L);
                }

                // busy is cleared only after the offset is set, on both branches.
                this.updater.busy = false;
                break;
            case 1:
                intent = new Intent("ACTION_UPDATE_FIRMWARE_DOWNLOAD_FINISHED");
                intent.putExtra("type", "success");
                // The success broadcast goes through the manager's static context, so mContext
                // must be set before a what 1 message arrives.
                AppUpdateManager.mContext.sendBroadcast(intent);
        }

    }
}
