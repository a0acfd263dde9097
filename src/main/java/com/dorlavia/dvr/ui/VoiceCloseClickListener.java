/*
 * Click handler for a close view that finishes the voice broadcast language screen it was built
 * with, whichever view was clicked.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class VoiceCloseClickListener implements View.OnClickListener {
    final VoiceBroadcastLanguage voiceBroadcastLanguage;

    VoiceCloseClickListener(VoiceBroadcastLanguage value) {
        voiceBroadcastLanguage = value;
    }

    public void onClick(View v) {
        voiceBroadcastLanguage.finish();
    }
}
