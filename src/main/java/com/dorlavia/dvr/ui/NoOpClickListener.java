/*
 * Dialog click listener that does nothing; its constructor ignores its argument.
 */
package com.dorlavia.dvr.ui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int i) {
    }

    NoOpClickListener(UpdateDialogHelper updateDialogHelper) {
    }
}
