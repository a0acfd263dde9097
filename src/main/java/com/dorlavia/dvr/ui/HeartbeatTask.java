/*
 * On each timer tick, posts a new message with code 12 to the player's handler, so the handling
 * runs on that handler's thread rather than on the timer thread.
 */
package com.dorlavia.dvr.ui;

import android.os.Message;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
	final PlayerMessageHandler playerMessageHandler;

	HeartbeatTask(PlayerMessageHandler thatPlayerMessageHandler) {
	    playerMessageHandler = thatPlayerMessageHandler;
    }
	
	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 12;
		playerMessageHandler.player.mHandler.sendMessage(msg);
	}

}
