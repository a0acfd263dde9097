/*
 * Tapping a video cell in the grid reads the tap's mode from the cell itself: a visible checkbox
 * means select mode. In select mode the tap changes the video's flag and the select count that all
 * cells of the fragment share, and MainActivity updates its delete and select-all controls from
 * that count. Otherwise the tap sets the global play URL and opens the player with the index of
 * the video in the flat list.
 */
package com.dorlavia.dvr.qx709.LocalVideo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.dorlavia.dvr.ui.AppConstants;
import com.dorlavia.dvr.ui.MainActivity;
import com.dorlavia.dvr.ui.R;
import com.dorlavia.dvr.ui.VlcVideoPlay;

import java.util.ArrayList;

/**
 * Tap on a video of one date group: in select mode it toggles the video's selection, otherwise it
 * plays the video in VlcVideoPlay, with the whole local list for previous and next.
 */
class VideoItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Each date group's grid gets its own listener, so position picks the group in
     * mVideoAdapterList and the tapped itemPosition picks the video inside it.
     */
    final VideoGridViewFragment.DateListAdapter dateListAdapter;
    final int position;

    VideoItemClickListener(VideoGridViewFragment.DateListAdapter dateListAdapter, int position) {
        this.dateListAdapter = dateListAdapter;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
        VideoGridViewFragment fragment = dateListAdapter.fragment;
        VideoGridViewModel model = fragment.mVideoAdapterList.get(position).getMemberList().get(itemPosition);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_checkbox);
        MainActivity activity = (MainActivity) fragment.getActivity();
        if (checkBox.getVisibility() == View.VISIBLE) {
            checkBox.setChecked(!checkBox.isChecked());
            model.setFlag(checkBox.isChecked());
            // The count follows each toggle, so select-all is shown only once every video is
            // checked; for example, 3 checked of 5 enables delete but not select-all, and 5 of 5
            // enables both.
            fragment.mSelectCount += checkBox.isChecked() ? 1 : -1;
            activity.changeDeleteEnable(fragment.mSelectCount > 0);
            activity.changeSelectMode(fragment.mSelectCount == fragment.mAllVideoList.size());
        } else {
            AppConstants.playUrl = "file://" + model.getPath();
            Intent intent = new Intent(activity, VlcVideoPlay.class);
            // Wrapping the list in an ArrayList, which is Serializable, makes the extra an
            // ArrayList whatever list type the fragment holds.
            intent.putExtra("localvideourl", new ArrayList<>(fragment.mAllVideoList));
            // This is the index in the whole list, not itemPosition, which counts only from the
            // start of its own date group.
            intent.putExtra("localposition", fragment.getModelPosition(model));
            activity.startActivity(intent);
        }
    }
}
