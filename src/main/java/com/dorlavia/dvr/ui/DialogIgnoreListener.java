/*
 * A dialog click listener with an empty handler; it keeps the delete-video listener it was built
 * with but never reads it.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class DialogIgnoreListener implements DialogInterface.OnClickListener {
    final DeleteVideoClickListener listener;

    DialogIgnoreListener(DeleteVideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
