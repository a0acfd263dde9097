package com.dorlavia.dvr.ui;

import android.app.Activity;
import android.view.View;

/**
 * The back row of a settings screen: closes the screen.
 */
class BackClickListener implements View.OnClickListener {
    final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
