/*
 * The delete button asks for confirmation, and on yes DeleteFileDialogListener deletes the camera
 * file that was playing when the button was clicked.
 */
package com.dorlavia.dvr.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * The delete button of VideoPlay: asks, then deletes the camera's file being played.
 */
class DeleteVideoClickListener implements View.OnClickListener {
    final VideoPlay host;

    DeleteVideoClickListener(VideoPlay host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // With no list, or with a position outside it, the click does nothing and no dialog is
        // shown.
        if (host.videoUrls == null || host.position < 0 || host.position >= host.videoUrls.size()) {
            return;
        }
        new AlertDialog.Builder(host)
                .setMessage(R.string.delete_file_msg)
                .setPositiveButton(R.string.yes, new DeleteFileDialogListener(this, host.videoUrls.get(host.position).getRealFileName()))
                .setNegativeButton(R.string.no, new DialogIgnoreListener(this))
                .show();
    }
}
