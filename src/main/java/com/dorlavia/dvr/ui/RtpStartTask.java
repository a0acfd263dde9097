package com.dorlavia.dvr.ui;

import java.util.TimerTask;

/**
 * Runs on a Timer background thread. It reads mFront when it fires, not when it was
 * scheduled.
 */
class RtpStartTask extends TimerTask {
  final PlayerActionReceiver receiver;

  RtpStartTask(PlayerActionReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void run() {
    if (this.receiver.player.mFront) {
      this.receiver.player.mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Front", false);
    } else {
      this.receiver.player.mSocketService.sendCommand("CMD_RTP_TS_TRANS_START:Rear", false);
    }
  }
}
