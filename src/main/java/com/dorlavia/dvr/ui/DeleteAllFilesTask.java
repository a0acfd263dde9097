package com.dorlavia.dvr.ui;

import com.dorlavia.dvr.qx709.DownLoadServer.DownloadService;

import java.io.File;
import java.util.TimerTask;

class DeleteAllFilesTask extends TimerTask {
    final SettingFragment settingFragment;

    DeleteAllFilesTask(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void run() {
        // Runs on the Timer's thread. dealManagementMsg is called only after deleteAllFiles
        // returns.
        SettingFragment.deleteAllFiles(new File(DownloadService.tempPath));
        settingFragment.dealManagementMsg(SettingFragment.MSG_DEAL_MANAGEMENTFINISH);
    }
}
