/*
 * Dialog click listener that takes no action for any button and only stores the ConfirmDialog it
 * was created with.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class EmptyDialogClickListener3 implements DialogInterface.OnClickListener {
	final ConfirmDialog confirmDialog;

	EmptyDialogClickListener3(final ConfirmDialog confirmDialog) {
		this.confirmDialog = confirmDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
