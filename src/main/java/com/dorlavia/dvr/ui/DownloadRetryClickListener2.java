package com.dorlavia.dvr.ui;

import android.view.View;

/**
 * Start-all button: any click starts the downloads again through the fragment's download adapter.
 */
class DownloadRetryClickListener2 implements View.OnClickListener {
    final LoadingShowFragment fragment  ;
    DownloadRetryClickListener2(LoadingShowFragment loadingShowFragment){
        this.fragment = loadingShowFragment;
    }

    @Override
    public void onClick(View v)
    {
        this.fragment.mDownloadAdapter.startDownload();
    }
}
