/*
 * Turns upgrade acknowledgement broadcasts from the device into fields on AppUpdateManager, which
 * the update process reads to move between transfer steps. Each ACK action sets its own flag.
 * Replies that carry an error code store the text after "ERRNO:" in lastErrno. A socket disconnect
 * clears readiness and both transfer flags and marks the update aborted. A file information reply
 * is passed to the manager's handler for parsing.
 */
package com.dorlavia.dvr.ui;

import com.dorlavia.dvr.qx709.AppUpdateManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

public class UpgradeBroadcastReceiver extends BroadcastReceiver {
    final AppUpdateManager updater;

    public UpgradeBroadcastReceiver(AppUpdateManager updater) {
        this.updater = updater;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AppUpdate", "onReceive: ========= action = " + intent.getAction());
        String msg;
        if ("SOCKET_DISCONNECT".equals(intent.getAction())) {
            this.updater.ready = false;
            this.updater.aborted = true;
            this.updater.transferMcu = false;
            this.updater.transferFirmware = false;
        }

        if ("CMD_REMOTE_UPGRADE_ACK TRANSFER_DATA_START".equals(intent.getAction())) {
            msg = intent.getStringExtra("msg");
            // Adding 6 skips the "ERRNO:" prefix. For example, "... ERRNO:ERRNO_NONE" gives
            // "ERRNO_NONE". Without the prefix, indexOf returns -1 and the substring starts at
            // index 5.
            msg = msg.substring(msg.indexOf("ERRNO:") + 6);
            if (msg.equals("ERRNO_NONE")) {
                this.updater.ackOk = true;
            } else {
                this.updater.lastErrno = msg;
                this.updater.ackOk = false;
            }

            // Clearing waitingAck marks the reply as arrived, whether or not it succeeded.
            this.updater.waitingAck = false;
            Log.d("AppUpdate", "dealMsg: ================ set transferflag " + msg);
        } else if ("CMD_REMOTE_UPGRADE_ACK TRANSFER_DATA_FINISH ".equals(intent.getAction())) {
            this.updater.transferDataDone = true;
        } else if ("CMD_REMOTE_UPGRADE_ACK TRANSFER_FILE_FINISH".equals(intent.getAction())) {
            this.updater.fileInfoAcked = true;
            Log.d("AppUpdate", "dealMsg: ================ set transfer finish flag");
        } else if ("CMD_REMOTE_UPGRADE_ACK TRANSFER_FILE_START".equals(intent.getAction())) {
            msg = intent.getStringExtra("msg");
            msg = msg.substring(msg.indexOf("ERRNO:") + 6);
            Log.d("AppUpdate", "onReceive: ========= tarnsfer file start errno = " + msg);
            this.updater.lastErrno = msg;
            this.updater.infoReceived = true;
        } else if ("CMD_REMOTE_UPGRADE_ACK FILE_INFO_GET".equals(intent.getAction())) {
            msg = intent.getStringExtra("msg");
            Message message = new Message();
            // The raw reply is posted here, not parsed; in UpgradeHandler, what 0 is the file
            // information case.
            message.what = 0;
            message.obj = msg;
            this.updater.mHandler.sendMessage(message);
        } else if ("CMD_REMOTE_UPGRADE_ACK UPGRADE_START ERRNO".equals(intent.getAction())) {
            msg = intent.getStringExtra("msg");
            msg = msg.substring(msg.indexOf("ERRNO:") + 6);
            Log.d("AppUpdate", "onReceive: ========= upgrade  start errno = " + msg);
            this.updater.lastErrno = msg;
            // lastErrno is stored whatever its value; only the data start reply compares it with
            // ERRNO_NONE here.
            this.updater.upgradeStarted = true;
        } else if ("CMD_REMOTE_UPGRADE_ACK UPGRADE_FINISH".equals(intent.getAction())) {
            this.updater.onFirmwareTransferFinished();
        }

    }
}
