/*
 * Gives a ConfirmDialog button a click handler whose body is empty, so pressing that button runs
 * no code of its own.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final ConfirmDialog confirmDialog;
    NoOpDialogListener(ConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
