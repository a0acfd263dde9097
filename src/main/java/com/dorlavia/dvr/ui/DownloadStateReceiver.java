package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * Acts on one LoadingShowFragment and reacts only to the actions tested below; any other action is
 * ignored.
 */
class DownloadStateReceiver extends BroadcastReceiver {

    private final LoadingShowFragment fragment;

    DownloadStateReceiver(LoadingShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LoadingShowFragment", "onReceive, intent.getAction(): " + intent.getAction());
        if ("ACTION_UPDATE".equals(intent.getAction())) {
            int finished;
            // Progress falls back to 0 when the intent carries no "finished" extra.
            finished = intent.getIntExtra("finished", 0);
            DownLoadModel bean;
            bean = (DownLoadModel) intent.getSerializableExtra("fileInfo");

            fragment.updateProgress(bean, finished);
        } else if ("ACTION_FINISHED".equals(intent.getAction())) {
            DownLoadModel download_info;
            download_info = (DownLoadModel) intent.getSerializableExtra("fileInfo");

            fragment.removeList(download_info);

            // Message 4 is posted 100 ms after removeList, so the handler runs only once the entry
            // is gone.
            fragment.mHandler.sendEmptyMessageDelayed(4, 100);

        } else if ("ACTION_PAUSE".equals(intent.getAction())) {
            DownLoadModel download_info;
            download_info = (DownLoadModel) intent.getSerializableExtra("fileInfo");
        } else if ("ACTION_DOWNLOAD_FRAGMENT".equals(intent.getAction())) {
            String mMsg = intent.getStringExtra("msg");
            fragment.dealSocketRevMsg(mMsg);
        } else if ("CMD_Control_Sdcard_Unmount"
                .equals(intent.getAction())) {
            // Unmount clears the count, list and type, hides both bulk buttons and shows the
            // empty-state views.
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
