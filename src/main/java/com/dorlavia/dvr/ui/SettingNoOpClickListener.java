/*
 * Dialog click handler for the setting screen that takes no action, whatever button is pressed.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class SettingNoOpClickListener  implements DialogInterface.OnClickListener {
    final IpCameraSetting setting;

    SettingNoOpClickListener(IpCameraSetting value) {
        setting = value;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
