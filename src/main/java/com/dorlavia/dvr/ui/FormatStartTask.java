package com.dorlavia.dvr.ui;

import android.content.Intent;

import java.util.TimerTask;

class FormatStartTask extends TimerTask {
    final SettingFragment fragment;

    FormatStartTask(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The start is broadcast before the format command is sent. getActivity() is null once the
        // fragment is detached.
        Intent intent = new Intent("CMD_FORMAT_START");
        this.fragment.getActivity().sendBroadcast(intent);
        this.fragment.mSocketService.sendCommand("CMD_ARGSETTINGFormat:Format", false);
    }
}
