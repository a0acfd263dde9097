package com.dorlavia.dvr.ui;

import android.content.Intent;
import android.view.View;

/**
 * The device row's play button: opens the live view of the connected camera. The camera serves
 * its live stream over HTTP under /live once it got CMD_RTP_TS_TRANS_START.
 */
class PlayClickListener implements View.OnClickListener {
    final CameraFragment.CameraAdapter adapter;
    final int position;

    PlayClickListener(CameraFragment.CameraAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.fragment.getActivity(), VideoPlayerActivity.class);
        intent.putExtra("url", "http://" + AppConstants.hostAddress + "/live");
        intent.putExtra("dvrname", adapter.getItem(position));
        adapter.fragment.startActivityForResult(intent, 1);
    }
}
