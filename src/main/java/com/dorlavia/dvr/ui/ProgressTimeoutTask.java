package com.dorlavia.dvr.ui;

import android.os.Message;

import java.util.TimerTask;

class ProgressTimeoutTask extends TimerTask {
    final int messageWhat;
    final SettingFragment fragment;

    ProgressTimeoutTask(SettingFragment fragment, int messageWhat) {
        this.fragment = fragment;
        this.messageWhat = messageWhat;
    }

    @Override
    public void run() {
        // 0 is View.VISIBLE, so nothing is sent once the progress bar has been hidden.
        if (this.fragment.mProgressBar.getVisibility() == 0) {
            Message message = new Message();
            // For any messageWhat other than 16, the message goes out with what left at 0.
            if (this.messageWhat == 16) {
                message.what = 16;
            }

            this.fragment.mHandler.sendMessage(message);
        }

    }
}
