/*
 * Switch listener that turns the camera's 3DNR setting on or off and then requests the settings
 * again. Changes that do not come from a user press, such as setChecked calls, are ignored, so
 * refreshing the switch sends nothing. With no host address it calls connectBuilder instead of
 * sending.
 */
package com.dorlavia.dvr.ui;

import android.widget.CompoundButton;

class ThreeDnrCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final IpCameraSetting setting;

    ThreeDnrCheckListener(IpCameraSetting ipCameraSetting) {

        this.setting = ipCameraSetting;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        if (AppConstants.hostAddress == null) {
            setting.connectBuilder();
            return;
        }
        if (isChecked) {
            setting.mSocketService.sendCommand("CMD_ARGSETTING3DNR:ON", false);
        } else {
            setting.mSocketService.sendCommand("CMD_ARGSETTING3DNR:OFF", false);
        }

        setting.mSocketService.sendCommand("CMD_GET_ARGSETTING", true);
    }

}
