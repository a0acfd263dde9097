/*
 * Sends the LDW on or off command for a switch to the device, then asks it for the full settings.
 */
package com.dorlavia.dvr.ui;

import android.widget.CompoundButton;

class LdwSwitchListener implements CompoundButton.OnCheckedChangeListener
{
	final IpCameraSetting setting;

	LdwSwitchListener(IpCameraSetting setting)
	{
		this.setting = setting;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Programmatic setChecked calls leave the button unpressed, so refreshing the switch sends
		// nothing.
		if (!buttonView.isPressed())
			return;
		// With no host address known, no command is sent and connectBuilder is called instead.
		if (AppConstants.hostAddress == null)
		{
			setting.connectBuilder();
		}
		else
		{
			if (isChecked)
			{
				setting.mSocketService.sendCommand("CMD_ARGSETTINGADAS_LDW:ON", false);
			}
			else
			{
				setting.mSocketService.sendCommand("CMD_ARGSETTINGADAS_LDW:OFF", false);
			}
			setting.mSocketService.sendCommand("CMD_GET_ARGSETTING", true);
		}

	}
}
