package com.dorlavia.dvr.ui;

import android.view.View;

//--- android.view.View.OnClickListener
//--- Pause-all button: pauses every download
class DownloadRetryClickListener implements android.view.View.OnClickListener {
	//--- 构造函数，获取LoadingShowFragment的引用
	DownloadRetryClickListener(LoadingShowFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The download adapter is read from the fragment at click time, not at construction.
	 */
	@Override
	public void onClick(View v) {
		//--- pause all downloads
		fragment.mDownloadAdapter.pauseAll();
	}

	final LoadingShowFragment fragment;
}
