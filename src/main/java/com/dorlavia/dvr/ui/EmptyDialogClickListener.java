/*
 * Dialog button listener with an empty onClick, for buttons that need no action of their own.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
	final ConfirmDialog dialog;

	EmptyDialogClickListener(ConfirmDialog dialog)
	{
		this.dialog = dialog;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int which)
	{}


}
