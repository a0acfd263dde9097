/*
 * Click listener that finishes the UserHelp activity it was built with.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

//--- android.view.View.OnClickListener
//--- 关闭UserHelp界面的返回按钮
class CloseClickListener implements android.view.View.OnClickListener {
	//--- 构造方法，获得UserHelp的引用
	CloseClickListener(UserHelp fragment) {
		this.help = fragment;
	}

	@Override
	public void onClick(View v) {
		//--- 直接关闭UserHelp
		help.finish();
	}

	final UserHelp help;
}
