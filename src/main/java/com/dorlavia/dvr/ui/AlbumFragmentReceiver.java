/*
 * Relays download broadcasts to an AlbumFragment. ACTION_UPDATE passes the DownLoadModel and the
 * finished amount (0 when the extra is absent) to updateProgress, and ACTION_FINISHED passes the
 * model to update.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlbumFragmentReceiver extends BroadcastReceiver {
    final AlbumFragment albumFragment;

    AlbumFragmentReceiver(AlbumFragment albumFragment) {
        this.albumFragment = albumFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_UPDATE".equals(intent.getAction())) {
            int finished = intent.getIntExtra("finished", 0);
            DownLoadModel fileInfo = (DownLoadModel) intent.getSerializableExtra("fileInfo");
            // isAdded keeps a broadcast that arrives while the fragment is detached from its
            // activity from touching it.
            if(albumFragment.isAdded())albumFragment.updateProgress(fileInfo,finished);
        } else if ("ACTION_FINISHED".equals(intent.getAction())) {
            DownLoadModel fileInfo = (DownLoadModel) intent.getSerializableExtra("fileInfo");
            if(albumFragment.isAdded())albumFragment.update(fileInfo);
        }
    }
}
