/*
 * Dialog button handler whose onClick is empty, so pressing its button runs no code of its own.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener{
    final ConfirmDialog dialog;

    EmptyClickListener(ConfirmDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
