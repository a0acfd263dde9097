/*
 * Dialog button listener that keeps the DialogOwner it was given and does nothing on click.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

//--- 对话框按钮的空操作监听器
class NoOpDialogClickListener implements android.content.DialogInterface.OnClickListener {
	//--- 构造函数
	NoOpDialogClickListener(DialogOwner owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//--- 空实现
	}
	
	final DialogOwner owner;
}
