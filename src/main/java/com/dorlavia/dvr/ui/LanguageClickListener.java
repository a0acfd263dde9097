/*
 * Sends a language command for the chosen dialog item: index 0 selects English and 1 selects
 * Chinese. Any other index sends nothing, and both commands pass false.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class LanguageClickListener implements DialogInterface.OnClickListener {
    final IpCameraSetting ipCameraSetting;

    LanguageClickListener(IpCameraSetting ipCameraSetting) {
        this.ipCameraSetting = ipCameraSetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            this.ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGLanguage:English", false);
        } else if (which == 1) {
            this.ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGLanguage:Chinese", false);
        }
    }
}
