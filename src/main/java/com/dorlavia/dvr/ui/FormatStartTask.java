package com.dorlavia.dvr.ui;

import android.content.Intent;

import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import java.util.TimerTask;

class FormatStartTask extends TimerTask {
    final SettingFragment fragment;

    FormatStartTask(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The start is broadcast before the format command is sent, through the application, as the
        // fragment may have been detached from its activity meanwhile.
        Intent intent = new Intent("CMD_FORMAT_START");
        MainApplication.getInstance().sendBroadcast(intent);
        this.fragment.mSocketService.sendCommand("CMD_ARGSETTINGFormat:Format", false);
    }
}
