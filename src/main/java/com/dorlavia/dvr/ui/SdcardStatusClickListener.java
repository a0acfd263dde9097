/*
 * Starts a download check from a CameraAdapter row by marking a type-1 download click on the
 * adapter's fragment and then asking the device for its SD card status.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

//--- android.view.View.OnClickListener
//--- 下载按钮响应事件，先查询SD卡状态
class SdcardStatusClickListener implements android.view.View.OnClickListener {
	//--- 构造函数，获得CameraAdapter的引用
	SdcardStatusClickListener(CameraFragment.CameraAdapter fragment) {
		this.adapter = fragment;
	}
	@Override
	public void onClick(View v) {
		//---判断当前UI界面是否是MainActivity界面
		if (!(adapter.fragment.getActivity() instanceof MainActivity))
			return;
		adapter.fragment.mDownloadType = 1;
		adapter.fragment.mIsDownloadClick = true;
		// Both flags are set before the command is sent.
		adapter.fragment.mSocketService.sendCommand("CMD_GET_Sdcard_Status", false);
	}

	final CameraFragment.CameraAdapter adapter;
}
