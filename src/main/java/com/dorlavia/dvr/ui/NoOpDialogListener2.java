/*
 * Dialog button handler that does nothing when clicked; it only keeps the builder it was created
 * for.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    final ConfirmDialogBuilder builder;

    NoOpDialogListener2(ConfirmDialogBuilder confirmDialogBuilder) {
        this.builder = confirmDialogBuilder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
