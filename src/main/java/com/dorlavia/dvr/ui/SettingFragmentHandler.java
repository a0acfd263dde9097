/*
 * Dispatches SettingFragment's messages on the handler's thread. MSG_LOAD_FINISH passes the
 * message object's text to dealMsg and then to dealFormatMsg. MSG_RECOVERY_FINISH calls
 * exitBuilder. The two management codes call dealManagement and dealManagementFinish, and any
 * other code is ignored.
 */
package com.dorlavia.dvr.ui;

import android.os.Handler;
import android.os.Message;

class SettingFragmentHandler extends Handler {
    final SettingFragment settingFragment;

    SettingFragmentHandler(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SettingFragment.MSG_LOAD_FINISH: {
                // msg.obj must be non-null here, because toString is called on it for both calls.
                settingFragment.dealMsg(msg.obj.toString());
                settingFragment.dealFormatMsg(msg.obj.toString());
                break;
            }
            case SettingFragment.MSG_WAITING: {
                // msg.obj must parse as an int, or parseInt throws. Only MSG_RECOVERY_FINISH calls
                // waiting(MSG_RECOVERY_FINISH, 3000).
                if (Integer.parseInt(msg.obj.toString()) == SettingFragment.MSG_RECOVERY_FINISH) {
                    settingFragment.waiting(SettingFragment.MSG_RECOVERY_FINISH, 3000);
                }
                break;
            }

            case SettingFragment.MSG_RECOVERY_FINISH: {
                settingFragment.exitBuilder();
                break;
            }

            // Every case ends in break, so no message falls through to another handler.
            case SettingFragment.MSG_DEAL_MANAGEMENT:
                settingFragment.dealManagement();
                break;
            case SettingFragment.MSG_DEAL_MANAGEMENTFINISH:
                settingFragment.dealManagementFinish();
                break;
            default:
                break;
        }
    }
}
