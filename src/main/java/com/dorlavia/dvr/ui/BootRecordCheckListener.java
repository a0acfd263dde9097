/*
 * Sends the camera's boot-record setting when the user toggles the switch, then asks for the
 * settings again. Without a host address, connectBuilder runs instead.
 */
package com.dorlavia.dvr.ui;

import android.widget.CompoundButton;

class BootRecordCheckListener implements CompoundButton.OnCheckedChangeListener {
    final IpCameraSetting ipCameraSetting;

    BootRecordCheckListener(IpCameraSetting ipCameraSetting)
    {
        super();
        this.ipCameraSetting = ipCameraSetting;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only changes made while the button is pressed count, so a setChecked call from code
        // sends no command.
        if(!buttonView.isPressed())
        {
            return;
        }
        if(AppConstants.hostAddress == null)
        {
            ipCameraSetting.connectBuilder();
        }else{
            if(isChecked)
            {
                ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGBootRecord:ON", false);
            }
            else{
                ipCameraSetting.mSocketService.sendCommand("CMD_ARGSETTINGBootRecord:OFF", false);
            }
            ipCameraSetting.mSocketService.sendCommand("CMD_GET_ARGSETTING", true);
        }
    }

}
