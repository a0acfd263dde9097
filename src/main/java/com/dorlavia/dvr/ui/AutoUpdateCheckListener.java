/*
 * Mirrors a switch's state into the static FirmwareUpdate.mIsAutoCheckUpdate flag, then broadcasts
 * it through the FirmwareUpdate context as a "No_prompt" intent so receivers learn the new
 * setting.
 */
package com.dorlavia.dvr.ui;

import android.content.Intent;
import android.util.Log;
import android.widget.CompoundButton;

class AutoUpdateCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FirmwareUpdate firmwareUpdate;

    AutoUpdateCheckListener(FirmwareUpdate firmwareUpdate) {
        this.firmwareUpdate = firmwareUpdate;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Intent intent = new Intent();
        // Both branches send the same action and differ only in the string "status" extra: "0"
        // when checked, "1" when unchecked.
        if (isChecked) {
            FirmwareUpdate.mIsAutoCheckUpdate = true;
            Log.d("FirmwareUpdate", "my___onCheckedChanged: " + FirmwareUpdate.mIsAutoCheckUpdate);
            intent.setAction("No_prompt");
            intent.putExtra("status", "0");
            this.firmwareUpdate.sendBroadcast(intent);
        } else {
            FirmwareUpdate.mIsAutoCheckUpdate = false;
            Log.d("FirmwareUpdate", "my___onCheckedChanged: " + FirmwareUpdate.mIsAutoCheckUpdate);
            intent.setAction("No_prompt");
            intent.putExtra("status", "1");
            this.firmwareUpdate.sendBroadcast(intent);
        }
    }
}
