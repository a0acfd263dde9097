/*
 * Background thread that runs a firmware upgrade over the transfer connection. It restarts the
 * sockets, unzips the firmware and announces the upgrade. Then, for each extracted file, it asks
 * for the file's info, starts the transfer with a resume flag, sends the file and marks it
 * finished, waiting on AppUpdateManager after each request. Progress and the last error code are
 * held in shared AppUpdateManager fields: busy, infoReceived, fileInfoAcked, lastErrno and
 * aborted. Each of these is set to a known value before a request and read after the matching
 * wait. Failures are reported through onFirmwareTransferFailed with a reason string.
 */
package com.dorlavia.dvr.ui;

import com.dorlavia.dvr.qx709.AppUpdateManager;
import android.content.Intent;
import android.util.Log;

import java.util.Timer;

public class UpgradeThread extends Thread {

    final AppUpdateManager firmwareUpdater;

    public UpgradeThread(AppUpdateManager firmwareUpdater) {

        this.firmwareUpdater = firmwareUpdater;
    }

    public void run() {

        try {
            firmwareUpdater.mSocketService.restartSocketThread();
            // aborted is cleared after the restart call, so the run starts out not aborted.
            firmwareUpdater.aborted = false;

            // Gives the restarted connections 3 seconds. An interrupt during this pause is
            // reported as socket_connect_failed and ends the run.
            Thread.sleep(3000);
        } catch (InterruptedException e) {

            firmwareUpdater.onFirmwareTransferFailed("socket_connect_failed");
            e.printStackTrace();
            return;
        }

        Timer timer = new Timer();
        // Runs PlaybackFlagTask once, 180 seconds from now, with this thread passed in. It runs on
        // the Timer's own thread, whatever stage the upgrade has reached.
        timer.schedule(new PlaybackFlagTask(this), 180 * 1000);

        boolean success = firmwareUpdater.unzipFirmware();
        if (success) {
            Intent it = new Intent();

            it.setAction("ACTION_STOP_RECORDING");
            AppUpdateManager.mContext.sendBroadcast(it);

            String fileName = null;

            // Cleared so that the checks after waitForUpgradeStart see only the reply to
            // UPGRADE_START.
            firmwareUpdater.lastErrno = null;
            firmwareUpdater.upgradeStarted = false;
            firmwareUpdater.mSocketService.sendTransfer("CMD_REMOTE_UPGRADE UPGRADE_START", false);
            firmwareUpdater.waitForUpgradeStart();
            if (firmwareUpdater.aborted) {
                firmwareUpdater.onFirmwareTransferFailed("pause");
                return;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Any code that does not start with ERRNO_NONE stops the upgrade and is passed on as
            // the failure reason.
            if (!firmwareUpdater.lastErrno.startsWith("ERRNO_NONE")) {
                Log.d("AppUpdate", "run: ===== err is " + firmwareUpdater.lastErrno);
                firmwareUpdater.onFirmwareTransferFailed(firmwareUpdater.lastErrno);
                return;
            }
            int i;
            for (i = 0; i < firmwareUpdater.extractedFiles.length; i++) {

                // An extracted file named skymcu*.bin, such as skymcu_a.bin, is announced to the
                // device as skymcu.bin. The real name is still used to read it in
                // startTransferFirmware.
                if (firmwareUpdater.extractedFiles[i].startsWith("skymcu") && firmwareUpdater.extractedFiles[i].endsWith(".bin")) {
                    fileName = "skymcu.bin";
                } else {
                    fileName = firmwareUpdater.extractedFiles[i];
                }

                // Set before the request so that the following wait covers this request's reply.
                firmwareUpdater.busy = true;
                firmwareUpdater.mSocketService.sendTransfer("CMD_REMOTE_UPGRADE FILE_INFO_GET FILENAME:" + fileName, false);
                firmwareUpdater.waitWhileBusy();
                // After this break, and the breaks below, the code after the loop also reports
                // length_error, because i is still below the file count.
                if (firmwareUpdater.aborted) {
                    firmwareUpdater.onFirmwareTransferFailed("pause");
                    break;
                }
                firmwareUpdater.lastErrno = null;
                firmwareUpdater.infoReceived = false;
                // transferOffsets is looked up by the name sent to the device, so skymcu files use
                // the key skymcu.bin.
                if (0 == firmwareUpdater.transferOffsets.get(fileName)) {
                    firmwareUpdater.mSocketService.sendTransfer("CMD_REMOTE_UPGRADE TRANSFER_FILE_START FILENAME:" + fileName + " RFBP:0", false);
                } else {
                    firmwareUpdater.mSocketService.sendTransfer("CMD_REMOTE_UPGRADE TRANSFER_FILE_START FILENAME:" + fileName + " RFBP:1", false);
                }

                firmwareUpdater.waitForInfoReceived();
                if (firmwareUpdater.aborted) {
                    Log.d("AppUpdate", "run: ======== is pause transfer ");
                    firmwareUpdater.mSocketService.sendTransfer("CMD_REMOTE_UPGRADE TRANSFER_FILE_ABORT FILENAME:" + fileName, false);
                    firmwareUpdater.onFirmwareTransferFailed("pause");
                    break;
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Checked after a one-second pause. A non-ERRNO_NONE code aborts this file on the
                // device before the failure is reported.
                if (!firmwareUpdater.lastErrno.startsWith("ERRNO_NONE")) {
                    Log.d("AppUpdate", "run: ===== err is " + firmwareUpdater.lastErrno);
                    firmwareUpdater.mSocketService.sendTransfer("CMD_REMOTE_UPGRADE TRANSFER_FILE_ABORT FILENAME:" + fileName, false);
                    firmwareUpdater.onFirmwareTransferFailed(firmwareUpdater.lastErrno);
                    break;
                }

                // Cleared before FINISH is sent, so waitForFileInfoAck waits for this file's
                // acknowledgement.
                firmwareUpdater.fileInfoAcked = false;
                if (!firmwareUpdater.startTransferFirmware(firmwareUpdater.extractedFiles[i])) {
                    firmwareUpdater.mSocketService.sendTransfer("CMD_REMOTE_UPGRADE TRANSFER_FILE_ABORT FILENAME:" + fileName, false);
                    firmwareUpdater.onFirmwareTransferFailed("start_error");
                    break;
                }

                firmwareUpdater.mSocketService.sendTransfer("CMD_REMOTE_UPGRADE TRANSFER_FILE_FINISH FILENAME:" + fileName, false);

                Log.d("AppUpdate", "startTransferFirmware: ========== finished ====== !!!!!!!!!!!!!!!!!");

                firmwareUpdater.waitForFileInfoAck();

                // An abort at this point only tells the device to drop the file. The failure is
                // reported after the loop as length_error.
                if (firmwareUpdater.aborted) {
                    firmwareUpdater.mSocketService.sendTransfer("CMD_REMOTE_UPGRADE TRANSFER_FILE_ABORT FILENAME:" + fileName, false);
                    break;
                }
            }
            // i reaches the file count only when no break occurred; for example, three files all
            // sent gives i == 3. An empty extractedFiles array goes straight to UPGRADE_FINISH.
            if (firmwareUpdater.extractedFiles.length == i) {
                Log.d("AppUpdate", "startTransferFirmware: =================== transfer success !!!!!!!!!!!!!!!!");
                firmwareUpdater.mSocketService.sendTransfer("CMD_REMOTE_UPGRADE UPGRADE_FINISH", false);
            } else {
                Log.d("AppUpdate", "my__startTransferFirmware: ==================  transfer failed !!!!!!!!!! failed name = " + fileName);
                firmwareUpdater.onFirmwareTransferFailed("length_error");
            }

        } else {
            firmwareUpdater.onFirmwareTransferFailed("unzip_error");
        }

    }

}
