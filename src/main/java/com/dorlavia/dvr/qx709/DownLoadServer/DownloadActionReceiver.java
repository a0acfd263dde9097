/*
 * Turns broadcast actions into calls on the download service it was built with. Socket and rename
 * messages go to dealSocketRevMsg. Each list-refresh action clears the confirmation status of the
 * lists it covers, records the file type in mDownLoadType and asks the camera for that type. The
 * service's handler later reads that type to prune lists and choose the next request. Other
 * actions finish a download and start the next one, switch recording, stop the current download,
 * or clear lists and the download queue.
 */
package com.dorlavia.dvr.qx709.DownLoadServer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorlavia.dvr.ui.DownLoadModel;

class DownloadActionReceiver extends BroadcastReceiver {
    final DownloadService service;

    DownloadActionReceiver(DownloadService downloadService) {
        this.service = downloadService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_DOWNLOAD_FRAGMENT".equals(intent.getAction())) {
            String msg = intent.getStringExtra("msg");
            Log.d("devtag4321", " " + msg);
            this.service.dealSocketRevMsg(msg);
        } else if ("CMD_CAMFILE_RENAME".equals(intent.getAction())) {
            this.service.dealSocketRevMsg(intent.getStringExtra("msg"));
        } else if ("ACTION_LIST_UPDATE_VIDEO".equals(intent.getAction())) {
            // Front and rear are both reset because the handler prunes both when the "normal"
            // answer is complete. mDownLoadType must be set before the answer arrives, since the
            // handler reads it to pick the lists.
            this.service.clearConfirmStatus(this.service.frontVideoList);
            this.service.clearConfirmStatus(this.service.rearVideoList);
            this.service.mDownLoadType = "normal";
            this.service.mSocketService.sendCommand("CMD_GETFCAMFILETYPE:normal", false);
        } else if ("ACTION_LIST_UPDATE_LOCK_VIDEO".equals(intent.getAction())) {
            this.service.clearConfirmStatus(this.service.lockVideoList);
            this.service.mDownLoadType = "lock";
            this.service.mSocketService.sendCommand("CMD_GETFCAMFILETYPE:lock", false);
        } else if ("ACTION_LIST_UPDATE_PIC".equals(intent.getAction())) {
            this.service.clearConfirmStatus(this.service.pictureList);
            this.service.mDownLoadType = "picture";
            this.service.mSocketService.sendCommand("CMD_GETFCAMFILETYPE:picture", false);
        } else if ("ACTION_FINISHED".equals(intent.getAction())) {
            Log.d(this.service.TAG, "==== download finish one, download next");
            // The model comes from DownloadTask's ACTION_FINISHED broadcast; it is marked and
            // taken out of the queue before downloadNext runs.
            DownLoadModel downModel = (DownLoadModel) intent.getSerializableExtra("fileInfo");
            this.service.markFileOpened(downModel);
            this.service.finishQueuedFile(downModel);
            this.service.downloadNext(context);
        } else if ("ACTION_LIST_UPDATE_ALL".equals(intent.getAction())) {
            Log.d(this.service.TAG, "==== update all file");
            // Setting created to true makes the handler chain the normal, lock and picture
            // requests after each list completes, then start the scan thread once.
            this.service.created = true;
            this.service.clearConfirmStatus(this.service.frontVideoList);
            this.service.clearConfirmStatus(this.service.rearVideoList);
            this.service.clearConfirmStatus(this.service.lockVideoList);
            this.service.clearConfirmStatus(this.service.pictureList);
            this.service.mDownLoadType = "normal";
            this.service.mSocketService.sendCommand("CMD_GETFCAMFILETYPE:normal", false);
        } else if ("ACTION_RESET_FIRST_VAL".equals(intent.getAction())) {
            // Only primes the chain; no request is sent here.
            this.service.created = true;
            this.service.mDownLoadType = "normal";
        } else if ("ACTION_START_RECORDING".equals(intent.getAction())) {
            // Recording is switched back on only when isQueueIdle reports true.
            if (this.service.isQueueIdle()) {
                this.service.mSocketService.sendCommand("CMD_Control_Recording:on", false);
                this.service.mSocketService.sendCommand("CMD_Control_Lock_Record_Respond:Off", false);
            }
        } else if ("ACTION_STOP_RECORDING".equals(intent.getAction())) {
            this.service.mSocketService.sendCommand("CMD_Control_Recording:off", false);
            this.service.mSocketService.sendCommand("CMD_Control_Lock_Record_Respond:On", false);
        } else if ("ACTION_STOP_DOWNLOAD".equals(intent.getAction())) {
            this.service.stopCurrentDownload();
        } else if ("ACTION_CLEAR_LIST".equals(intent.getAction())) {
            String command = intent.getStringExtra("type");
            Log.d(this.service.TAG, "onReceive: " + command);
            // Prefix match on the "type" extra: "init" clears only the three video lists, "all"
            // also clears pictures and the download queue, and "download" clears only the queue.
            // Any other value changes nothing.
            if (command.startsWith("init")) {
                this.service.frontVideoList.clear();
                this.service.rearVideoList.clear();
                this.service.lockVideoList.clear();
            } else if (command.startsWith("all")) {
                this.service.frontVideoList.clear();
                this.service.rearVideoList.clear();
                this.service.lockVideoList.clear();
                this.service.pictureList.clear();
                this.service.downloadQueue.clear();
            } else if (command.startsWith("download")) {
                this.service.downloadQueue.clear();
            }
        }
    }
}
