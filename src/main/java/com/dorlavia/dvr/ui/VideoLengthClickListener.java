/*
 * Turns the video-length dialog choice into a setting command sent over the IpCameraSetting's
 * socket service.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

//--- 视频长度设置对话框选项响应事件
class VideoLengthClickListener implements android.content.DialogInterface.OnClickListener {
	//--- 构造函数，获得IpCameraSetting对象引用
	VideoLengthClickListener(IpCameraSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the chosen item's index: 0, 1 and 2 send 1, 3 and 5 minutes, e.g. 1 sends
		// "…Videolength:3min"; other indexes send nothing.
		if (which == 0) {
			setting.mSocketService.sendCommand("CMD_ARGSETTINGVideolength:1min", false);
		} else if (which == 1) {
			setting.mSocketService.sendCommand("CMD_ARGSETTINGVideolength:3min", false);
		} else if (which == 2) {
			setting.mSocketService.sendCommand("CMD_ARGSETTINGVideolength:5min", false);
		}
	}
	
	final IpCameraSetting setting;
}
