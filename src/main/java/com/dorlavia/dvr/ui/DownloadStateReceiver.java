/*
 * Turns broadcasts into changes on the LoadingShowFragment passed in at construction, choosing the
 * branch by exact action string and ignoring any other action. Progress updates and finished
 * downloads are forwarded with the DownLoadModel carried in the intent. Socket text goes to the
 * fragment's message handler. An SD card unmount clears the fragment's download state and switches
 * it to its empty view.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

class DownloadStateReceiver extends BroadcastReceiver {

    private final LoadingShowFragment fragment;

    DownloadStateReceiver(LoadingShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LoadingShowFragment", "onReceive, intent.getAction(): " + intent.getAction());
        if ("ACTION_UPDATE".equals(intent.getAction())) {
            // A missing extra reads as 0 progress.
            int finished = intent.getIntExtra("finished", 0);
            DownLoadModel fileInfo = (DownLoadModel) intent.getSerializableExtra("fileInfo");

            fragment.updateProgress(fileInfo, finished);
        } else if ("ACTION_FINISHED".equals(intent.getAction())) {
            DownLoadModel fileInfo = (DownLoadModel) intent.getSerializableExtra("fileInfo");

            fragment.removeList(fileInfo);

            // The status refresh is queued through the fragment's handler 100 ms later rather than
            // run here, so it follows the removal of the entry.
            fragment.mHandler.sendEmptyMessageDelayed(LoadingShowFragment.MSG_UPDATE_DOWNLOAD_STATUS, 100);

        } else if ("ACTION_PAUSE".equals(intent.getAction())) {
            DownLoadModel fileInfo = (DownLoadModel) intent.getSerializableExtra("fileInfo");
        } else if ("ACTION_DOWNLOAD_FRAGMENT".equals(intent.getAction())) {
            String msg = intent.getStringExtra("msg");
            fragment.dealSocketRevMsg(msg);
        } else if ("CMD_Control_Sdcard_Unmount"
                .equals(intent.getAction())) {
            // With the card gone, every pending download is dropped: the count, list and type go
            // back to their starting values.
            fragment.mDownLoadCount = 0;
            fragment.mDownLoadInfoList.clear();
            fragment.mDownLoadType = "normal";
            fragment.mPauseAll.setVisibility(View.GONE);
            fragment.mStartALL.setVisibility(View.GONE);
            fragment.mNoFileText.setVisibility(View.VISIBLE);
            fragment.mNoFilePic.setVisibility(View.VISIBLE);
            //判断Fragment当前是否可见
            if (!fragment.mIsHidden) {
                ((MainActivity) fragment.getActivity()).changeEditEnable(false);
            }
        }
    }
}
