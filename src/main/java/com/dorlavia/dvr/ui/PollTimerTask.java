/*
 * Posts message code 2 to MainActivity's handler on each timer tick, so the work runs on the
 * handler's thread rather than the timer thread.
 */
package com.dorlavia.dvr.ui;

import android.os.Message;

import java.util.TimerTask;

class PollTimerTask extends TimerTask {

	final MainActivity mainActivity;
	
	PollTimerTask(final MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}
	
	@Override
    public void run() {
        Message msg = new Message();
        msg.what = 2;
        mainActivity.mHandler.sendMessage(msg);
    }
	
}
