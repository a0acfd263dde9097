/*
 * A dialog click listener whose onClick does nothing; it keeps an UpdateDialogHelper reference but
 * never reads it.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class DialogNoOpClickListener implements DialogInterface.OnClickListener {
    final UpdateDialogHelper updateDialogHelper;

    DialogNoOpClickListener(UpdateDialogHelper updateDialogHelper) {
        super();
        this.updateDialogHelper = updateDialogHelper;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
