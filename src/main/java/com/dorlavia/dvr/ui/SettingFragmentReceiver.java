/*
 * Turns socket broadcasts into SettingFragment updates. Setting and connection messages go to
 * dealSocketRevMsg, and the audio, 3DNR and calibration actions set their switches according to
 * whether msg ends in On or Off. While a watermark change is pending in changeWaterMark, an idle
 * acknowledgement or a recording-off sync applies the DataStamp setting and clears the flag. A
 * busy acknowledgement instead broadcasts ACTION_STOP_RECORDING. A throughput-test success tries
 * to launch an external test app by package name.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class SettingFragmentReceiver extends BroadcastReceiver {
    final SettingFragment settingFragment;

    SettingFragmentReceiver(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The msg extra is logged for every action, so the log shows null for actions that carry
        // none.
        Log.d("SettingFragment", " onReceive msg:" + intent.getStringExtra("msg"));
        if ("ACTION_IPCAMERA_SETTING".equals(intent.getAction())) {
            String msg = intent.getStringExtra("msg");
            settingFragment.dealSocketRevMsg(msg);
        } else if ("ACTION_CONNECT_SETTING".equals(intent.getAction())) {
            String msg = intent.getStringExtra("msg");
            settingFragment.dealSocketRevMsg(msg);
        } else if ("CMD_Onkey_RecAudio".equals(intent.getAction())) {
            String msg = intent.getStringExtra("msg");
            // A msg that ends in neither On nor Off leaves the switch unchanged; the 3DNR and
            // calibration branches below follow the same rule.
            if (msg.endsWith("On")) {
                settingFragment.mRecordingVoiceButton.setChecked(true);
            } else if (msg.endsWith("Off")) {
                settingFragment.mRecordingVoiceButton.setChecked(false);
            }
        } else if ("CMD_ACK_GET_Control_Recording_IDLE".equals(intent.getAction())) {
            if (settingFragment.changeWaterMark == true) {
                // The watermark switch's current checked state chooses which of the two DataStamp
                // commands dealSwitchCheckedChanged sends.
                settingFragment.dealSwitchCheckedChanged(settingFragment.mTimeWatermarkButton.isChecked(), "CMD_ARGSETTING" + "DataStamp:ON", "CMD_ARGSETTING" + "DataStamp:OFF");
                settingFragment.changeWaterMark = false;
            }
        } else if ("CMD_ACK_GET_Control_Recording_BUSY".equals(intent.getAction())) {
            // changeWaterMark stays set in this branch, so a later IDLE or Off_SYNC broadcast
            // still applies the DataStamp change and clears the flag.
            if (settingFragment.changeWaterMark == true) {
                Intent stopRecording = new Intent();
                stopRecording.setAction("ACTION_STOP_RECORDING");
                context.sendBroadcast(stopRecording);
            }
        } else if ("CMD_Control_Recording_Off_SYNC".equals(intent.getAction())) {
            if (settingFragment.changeWaterMark == true) {
                settingFragment.dealSwitchCheckedChanged(settingFragment.mTimeWatermarkButton.isChecked(), "CMD_ARGSETTING" + "DataStamp:ON", "CMD_ARGSETTING" + "DataStamp:OFF");
                settingFragment.changeWaterMark = false;
            }
        } else if ("CMD_Thermal_Set_3dnr".equals(intent.getAction())) {
            String msg = intent.getStringExtra("msg");
            if (msg.endsWith("On")) {
                settingFragment.m3dnrButton.setChecked(true);
            } else if (msg.endsWith("Off")) {
                settingFragment.m3dnrButton.setChecked(false);
            }
        } else if ("CMD_Thermal_Set_Calibration".equals(intent.getAction())) {
            String msg = intent.getStringExtra("msg");
            if (msg.endsWith("On")) {
                settingFragment.mImageCorrectionButton.setChecked(true);
            } else if (msg.endsWith("Off")) {
                settingFragment.mImageCorrectionButton.setChecked(false);
            }
        } else if ("CMD_ACK_WIFI_TROUGHPUT_TEST_SUCCESS".equals(intent.getAction())) {
            try {
                // getLaunchIntentForPackage returns null when no launchable package with that name
                // is installed; any exception from the launch is caught and only logged.
                Intent wifiTestAppIntent = settingFragment.getActivity().getPackageManager().getLaunchIntentForPackage("com.magicandroidapps.iperf");
                settingFragment.startActivity(wifiTestAppIntent);
            } catch (Exception e) {
                Log.d("SettingFragment", "onClick:   can't jump" );
            }
        } else if ("CMD_ACK_WIFI_TROUGHPUT_TEST_FAILED".equals(intent.getAction())) {
            // A failed test is only logged, and the UI is not changed.
            Log.d("SettingFragment", "onClick:   CMD_ACK_WIFI_TROUGHPUT_TEST_FAILED" );
        }
    }
}
