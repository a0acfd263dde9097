/*
 * When the popup window is dismissed, calls the main activity's darkenBackground with a factor of
 * 1.0.
 */
package com.dorlavia.dvr.ui;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final MainActivity mainActivity;

    PopupDismissListener(MainActivity activity) {
        this.mainActivity = activity;
    }
    public void onDismiss() {
        this.mainActivity.darkenBackground(1.0f);
    }
}
