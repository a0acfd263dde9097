package com.dorlavia.dvr.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Dispatches setting fragment work by msg.what. Unknown codes are ignored.
 */
class SettingFragmentHandler extends Handler {
    final SettingFragment settingFragment;

    SettingFragmentHandler(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // msg.obj must be non-null. Its text goes to dealMsg first, then to dealFormatMsg.
            case 10: {
                settingFragment.dealMsg(msg.obj.toString());
                settingFragment.dealFormatMsg(msg.obj.toString());
                break;
            }
            case 14: {
                // msg.obj must parse as an int, or parseInt throws. Only 16 calls waiting(16,
                // 3000).
                if (Integer.parseInt(msg.obj.toString()) == 16) {
                    settingFragment.waiting(16, 3000);
                }
                break;
            }

            case 16: {
                settingFragment.exitBuilder();
                break;
            }

            case 20:
                settingFragment.dealManagement();
                break;
            case 21:
                settingFragment.dealManagementFinish();
                break;
            default:
                break;
        }
    }
}
