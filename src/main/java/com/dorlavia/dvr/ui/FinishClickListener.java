/*
 * Click handler that closes the given ConnectChange activity by calling finish on it.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ConnectChange activity;

    FinishClickListener(ConnectChange connectChange) {
        this.activity = connectChange;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
