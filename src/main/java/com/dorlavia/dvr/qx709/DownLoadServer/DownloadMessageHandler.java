/*
 * Runs the service's message-driven steps on the handler's looper, one message at a time. Message
 * 0 starts a download of the given model and pauses whatever file is current. Message 1 parses a
 * socket message, 5, 6 and 7 broadcast list updates, and 9 handles a rename. Message 8 marks the
 * end of a file-list answer: it prunes the lists of the type in mDownLoadType, posts the matching
 * update, and then either requests the next type or clears the download queue and restores paused
 * downloads. currentFileName, downloadTasks and the static pendingCount carry state between
 * messages.
 */
package com.dorlavia.dvr.qx709.DownLoadServer;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorlavia.dvr.ui.DownLoadModel;

import java.util.Iterator;

class DownloadMessageHandler extends Handler {
    final DownloadService service;

    DownloadMessageHandler(DownloadService downloadService) {
        this.service = downloadService;
    }

    @Override
    public void handleMessage(Message msg) {
        int type = msg.what;
        if (type != 0) {
            if (type == 1) {
                // msg.obj must not be null here; its string form is what gets parsed.
                this.service.parseMsg(msg.obj.toString());
                return;
            }
            switch (type) {
                case 5:
                    Intent intent = new Intent();
                    intent.setAction("CMD_UPDATE_VIDEO_LIST");
                    this.service.getApplicationContext().sendBroadcast(intent);
                    return;
                case 6:
                    Intent intent2 = new Intent();
                    intent2.setAction("CMD_UPDATE_LOCK_VIDEO_LIST");
                    this.service.getApplicationContext().sendBroadcast(intent2);
                    return;
                case 7:
                    Intent intent3 = new Intent();
                    intent3.setAction("CMD_UPDATE_PIC_LIST");
                    this.service.getApplicationContext().sendBroadcast(intent3);
                    return;
                case 8:
                    Log.d(this.service.TAG, "mDownLoadType " + this.service.mDownLoadType + " mIsFirst " + this.service.created);
                    // While created is true, types arrive in the order normal, lock, picture; each
                    // branch sends the next request and sets mDownLoadType to match it.
                    if ("normal".equals(this.service.mDownLoadType)) {
                        this.service.removeUnconfirmed(this.service.frontVideoList);
                        this.service.removeUnconfirmed(this.service.rearVideoList);
                        // The update is posted rather than broadcast directly, so it goes out
                        // after this message has been handled.
                        this.service.mHandler.sendEmptyMessage(5);
                        if (this.service.created) {
                            this.service.mSocketService.sendCommand("CMD_GETFCAMFILETYPE:lock", false);
                            this.service.mDownLoadType = "lock";
                            return;
                        }
                        // Without created, a normal refresh ends here: the queue is emptied and
                        // restorePausedDownloads is called.
                        DownloadService.downloadQueue.clear();
                        this.service.restorePausedDownloads();
                        return;
                    } else if ("lock".equals(this.service.mDownLoadType)) {
                        this.service.removeUnconfirmed(this.service.lockVideoList);
                        this.service.mHandler.sendEmptyMessage(6);
                        if (this.service.created) {
                            this.service.mSocketService.sendCommand("CMD_GETFCAMFILETYPE:picture", false);
                            this.service.mDownLoadType = "picture";
                            return;
                        }
                        // Without created, a lock answer is followed by a normal request rather
                        // than ending the chain.
                        this.service.mSocketService.sendCommand("CMD_GETFCAMFILETYPE:normal", false);
                        this.service.mDownLoadType = "normal";
                        return;
                    } else if ("picture".equals(this.service.mDownLoadType)) {
                        this.service.removeUnconfirmed(this.service.pictureList);
                        // Picture is the last type. The queue is reset before the update message.
                        // With created set, the scan thread starts and created is cleared, so
                        // later refreshes end at their own type.
                        DownloadService.downloadQueue.clear();
                        this.service.restorePausedDownloads();
                        this.service.mHandler.sendEmptyMessage(7);
                        if (this.service.created) {
                            this.service.startScanThread();
                            this.service.created = false;
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                case 9:
                    this.service.handleRenameMessage(msg.obj.toString());
                    return;
                default:
                    return;
            }
        } else {
            Log.d(this.service.TAG, "MSG_INIT download count:" + DownloadService.pendingCount);
            DownLoadModel downloadModel = (DownLoadModel) msg.obj;
            // pendingCount works as a gate. At 0 this is the first start, which raises it to 1;
            // later requests take the pause-and-switch branches below.
            if (DownloadService.pendingCount < 1) {
                DownloadService.pendingCount++;
                if (this.service.downloadTasks.get(downloadModel.getFileName()) != null) {
                    this.service.downloadTasks.remove(downloadModel.getFileName());
                }
                // With a thread count of 1 the file is fetched as a single segment; startThreads
                // resumes from the model's progress string and finished percent.
                DownloadTask downloadTask = new DownloadTask(this.service, downloadModel, 1);
                downloadTask.paused = false;
                downloadModel.setType(DownLoadModel.TYPE_LOADING);
                downloadTask.startThreads();
                this.service.downloadTasks.put(downloadModel.getFileName(), downloadTask);
                this.service.currentFileName = downloadModel.getFileName();
                return;
            } else if (this.service.downloadTasks.get(downloadModel.getFileName()) != null) {
                // pause the running download and restart the requested one
                DownloadTask currentTask = (DownloadTask) this.service.downloadTasks.get(this.service.currentFileName);
                // The running task stops only after its current read. Its threads then save
                // progress and broadcast ACTION_PAUSE, while its queue entry is shown as paused.
                if (currentTask != null) {
                    currentTask.paused = true;
                    Iterator<DownLoadModel> it = DownloadService.downloadQueue.iterator();
                    while (it.hasNext()) {
                        DownLoadModel localModel = it.next();
                        if (localModel.getFileName().equals(this.service.currentFileName)) {
                            localModel.setType(DownLoadModel.TYPE_PAUSE);
                        }
                    }
                }
                // The old task for the requested file is replaced by a new one, which starts from
                // the model's progress string and finished value.
                this.service.downloadTasks.remove(downloadModel.getFileName());
                DownloadTask downloadTask2 = new DownloadTask(this.service, downloadModel, 1);
                downloadTask2.paused = false;
                downloadModel.setType(DownLoadModel.TYPE_LOADING);
                downloadTask2.startThreads();
                this.service.downloadTasks.put(downloadModel.getFileName(), downloadTask2);
                this.service.currentFileName = downloadModel.getFileName();
                return;
            } else {
                DownloadTask currentTask2 = (DownloadTask) this.service.downloadTasks.get(this.service.currentFileName);
                // If no task is current, the request is dropped: nothing is paused and nothing
                // starts.
                if (currentTask2 != null) {
                    currentTask2.paused = true;
                    Iterator<DownLoadModel> it2 = DownloadService.downloadQueue.iterator();
                    while (it2.hasNext()) {
                        DownLoadModel localModel2 = it2.next();
                        if (localModel2.getFileName().equals(this.service.currentFileName)) {
                            localModel2.setType(DownLoadModel.TYPE_PAUSE);
                        }
                    }
                    DownloadTask downloadTask3 = new DownloadTask(this.service, downloadModel, 1);
                    downloadTask3.paused = false;
                    downloadModel.setType(DownLoadModel.TYPE_LOADING);
                    downloadTask3.startThreads();
                    this.service.currentFileName = downloadModel.getFileName();
                    this.service.downloadTasks.put(downloadModel.getFileName(), downloadTask3);
                    return;
                }
                return;
            }
        }
    }
}
