/*
 * Handler that turns MainActivity message codes into UI work. Code 1 calls asleep, code 2
 * dismisses the added pop window, and code 3 refreshes fragments and shows the page chosen by
 * mType. Code 4 shows a busy-connect toast while not connected. WaitConnectTask sends code 3 once
 * the socket connects.
 */
package com.dorlavia.dvr.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MainHandler extends Handler {

    final MainActivity mainActivity;

    MainHandler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                mainActivity.asleep();
                break;
            case 2:
                mainActivity.mAddedPopWindow.dismiss();
                break;
            case 3:
                // The added-text label is hidden first and shown again, with the disconnect text,
                // only for mType 2.
                mainActivity.maddText.setVisibility(View.GONE);

                final CameraFragment cameraFragment = mainActivity.cameraFragment;
                if (mainActivity.settingFragment != null) mainActivity.settingFragment.initShowItem(true);
                if (mainActivity.albumFragment != null) mainActivity.albumFragment.refreshFile();
                // mType picks the page: 1 settings, 2 camera with the disconnect label, 3 album, 8
                // a download list refresh for its current type; any other value only gets the
                // refreshes above.
                if (1 == mainActivity.mType && mainActivity.settingFragment != null) {
                    if (mainActivity.isForeground(mainActivity)) {
                        // Fragment transactions run only while the activity is in the foreground;
                        // the title text is set either way.
                        mainActivity.addOrShowFragment(mainActivity.getSupportFragmentManager().beginTransaction(), mainActivity.cameraFragment);
                        mainActivity.addOrShowFragment(mainActivity.getSupportFragmentManager().beginTransaction(), mainActivity.settingFragment);
                    }
                    mainActivity.dvrName.setText(R.string.main_settting);
                } else if (2 == mainActivity.mType && cameraFragment != null) {
                    mainActivity.maddText.setVisibility(View.VISIBLE);
                    mainActivity.maddText.setText(R.string.disconnect);
                } else if (3 == mainActivity.mType && mainActivity.albumFragment != null) {
                    // For mType 3 the album is refreshed a second time, on top of the refresh done
                    // above for any mType.
                    mainActivity.albumFragment.refreshFile();
                    if (mainActivity.isForeground(mainActivity)) {
                        mainActivity.addOrShowFragment(mainActivity.getSupportFragmentManager().beginTransaction(), mainActivity.cameraFragment);
                        mainActivity.addOrShowFragment(mainActivity.getSupportFragmentManager().beginTransaction(), mainActivity.albumFragment);
                    }
                    mainActivity.dvrName.setText(R.string.main_local);
                } else if (8 == mainActivity.mType && mainActivity.downloadFragment != null) {
                    mainActivity.downloadFragment.refresh(mainActivity.downloadFragment.getDownLoadType());
                }
                break;
            case 4:
                // mConnectFlag is false until WaitConnectTask sees the socket connected and sets
                // it true.
                if (!mainActivity.mConnectFlag) {
                    HudToast.createHud(mainActivity.getApplicationContext(), 0, mainActivity.getApplication().getString(R.string.busy_connect_warning), 0).show();
                }
                break;
        }
    }
}
