package com.dorlavia.dvr.ui;

import android.os.Message;
import android.view.View;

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
        // Nothing is sent once the progress bar has been hidden.
        if (this.fragment.mProgressBar.getVisibility() == View.VISIBLE) {
            Message message = new Message();
            // For any messageWhat other than MSG_RECOVERY_FINISH, the message goes out with what left
            // at 0.
            if (this.messageWhat == SettingFragment.MSG_RECOVERY_FINISH) {
                message.what = SettingFragment.MSG_RECOVERY_FINISH;
            }

            this.fragment.mHandler.sendMessage(message);
        }

    }
}
