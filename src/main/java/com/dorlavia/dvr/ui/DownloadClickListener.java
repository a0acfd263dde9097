/*
 * Click handler that, only when hosted in MainActivity, marks a download request on the camera
 * fragment and asks the device for its SD card status.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class DownloadClickListener implements View.OnClickListener
{
	final CameraFragment.CameraAdapter adapter;

	DownloadClickListener(CameraFragment.CameraAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		if(adapter.fragment.getActivity() instanceof MainActivity)
		{ //查询状态
			// Set before the query is sent, so they are in place when any reply to it is handled.
			adapter.fragment.mDownloadType = 1;
			adapter.fragment.mIsDownloadClick = true;
			adapter.fragment.mSocketService.sendCommand("CMD_GET_Sdcard_Status", false);
		}
	}
}
