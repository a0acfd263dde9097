/*
 * A dialog click listener whose handler does nothing; it only holds the builder passed to it.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final ConfirmDialogBuilder builder;

    DialogCancelListener(ConfirmDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
