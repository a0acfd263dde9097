/*
 * Click handler for the download popup menu: the three download rows open the download tab with
 * category "normal", "lock" or "picture" and the value 1, then dismiss the popup; cancel only
 * dismisses, and any other view id does nothing.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class PopupMenuClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    PopupMenuClickListener(MainActivity activity) {
        this.mainActivity = activity;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_download_video:
                this.mainActivity.clickTabDownLoadLayout("normal", 1);
                this.mainActivity.mPopWindow.dismiss();
                return;
            case R.id.ll_download_video_lock:
                this.mainActivity.clickTabDownLoadLayout("lock", 1);
                this.mainActivity.mPopWindow.dismiss();
                return;
            case R.id.ll_download_image:
                this.mainActivity.clickTabDownLoadLayout("picture", 1);
                this.mainActivity.mPopWindow.dismiss();
                return;
            case R.id.ll_cancle:
                this.mainActivity.mPopWindow.dismiss();
                return;
            default:
                return;
        }
    }
}
