/*
 * Routes broadcasts to a DownloadFragment. Progress, finish and pause actions carry a
 * DownLoadModel in the fileInfo extra and update the fragment's mDownloadAdapter, and a finish
 * also shows a HudToast naming the file. Raw socket messages go to dealSocketRevMsg. A
 * recording-idle acknowledgement, or either video-list update, makes the fragment rebuild its
 * items through initShowItem(true).
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DownloadFragmentReceiver extends BroadcastReceiver {
    final DownloadFragment downloadFragment;

    DownloadFragmentReceiver(DownloadFragment downloadFragment) {
        this.downloadFragment = downloadFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("DownloadFragment", "onReceive, intent.getAction(): " + intent.getAction());
        if ("ACTION_UPDATE".equals(intent.getAction())) {
            // A missing finished extra reads as 0.
            int finished = intent.getIntExtra("finished", 0);
            DownLoadModel fileInfo = (DownLoadModel) intent.getSerializableExtra("fileInfo");
            downloadFragment.mDownloadAdapter.updateProgress(fileInfo, finished);
        } else if ("ACTION_FINISHED".equals(intent.getAction())) {
            Log.d("DownloadFragment", "下载结束");
            DownLoadModel fileInfo = (DownLoadModel) intent.getSerializableExtra("fileInfo");
            downloadFragment.mDownloadAdapter.update(fileInfo);
            // The toast text is the file name, a space, then the download_complete_msg string.
            HudToast.createHud(downloadFragment.getActivity(), 0, fileInfo.getFileName() + " " + downloadFragment.getActivity().getString(R.string.download_complete_msg), 0).show();
        } else if ("ACTION_PAUSE".equals(intent.getAction())) {
            DownLoadModel fileInfo = (DownLoadModel) intent.getSerializableExtra("fileInfo");
            downloadFragment.mDownloadAdapter.setPauseFlags(fileInfo);
        } else if ("ACTION_DOWNLOAD_FRAGMENT".equals(intent.getAction())) {
            String msg = intent.getStringExtra("msg");
            downloadFragment.dealSocketRevMsg(msg);
        } else if ("CMD_ACK_GET_Control_Recording_IDLE".equals(intent.getAction())) {
            String msg = intent.getStringExtra("msg");
            // Matching the action is not enough here: the msg extra must also begin with the same
            // text before the list is rebuilt.
            if (msg.startsWith("CMD_ACK_GET_Control_Recording_IDLE")) {
                downloadFragment.initShowItem(true);
            }
        } else if ("CMD_UPDATE_VIDEO_LIST".equals(intent.getAction()) || "CMD_UPDATE_LOCK_VIDEO_LIST".equals(intent.getAction())) {
            downloadFragment.initShowItem(true);
        }
    }
}
