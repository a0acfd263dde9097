/*
 * Click handler for a close view that finishes the light frequency screen it was built with.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class LightFrequencyCloseListener implements View.OnClickListener {
    final LightFrequency lightFrequency;

    LightFrequencyCloseListener(LightFrequency value) {
        lightFrequency = value;
    }

    public void onClick(View v) {
        lightFrequency.finish();
    }
}
