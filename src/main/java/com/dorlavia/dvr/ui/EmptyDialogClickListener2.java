/*
 * Dialog click listener whose onClick has no body, so pressing its button runs no app code beyond
 * what the dialog itself does.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class EmptyDialogClickListener2 implements DialogInterface.OnClickListener {

    final ConfirmDialogBuilder confirmDialogBuilder;

    EmptyDialogClickListener2(ConfirmDialogBuilder confirmDialogBuilder) {
        this.confirmDialogBuilder = confirmDialogBuilder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
