/*
 * Timer task that, while the fragment's mIsfirstSet is true, sends the current local time as a
 * DateSet command over the control link on every run; once the flag is false, the run asks the
 * fragment to stop its timer.
 */
package com.dorlavia.dvr.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

class DateSyncTask extends TimerTask {
    final CameraFragment cameraFragment;

    DateSyncTask(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void run() {
        if (this.cameraFragment.mIsfirstSet) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formatTime = df.format(new Date());
            this.cameraFragment.mSocketService.sendCommand("CMD_ARGSETTING" + "DateSet:" + formatTime, false);
        } else {
            this.cameraFragment.stopTimer();
        }

    }
}
