/*
 * Handles a long press on a video thumbnail inside one date group of the grid. If the pressed
 * item's checkbox is hidden, it switches the activity into edit mode, marks that video selected,
 * raises the fragment's selection count and enables delete. Once every video is selected it also
 * turns on select-all mode.
 */
package com.dorlavia.dvr.qx709.LocalVideo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.dorlavia.dvr.ui.MainActivity;
import com.dorlavia.dvr.ui.R;

class VideoLongClickListener implements AdapterView.OnItemLongClickListener {
  /**
   * Index of the date group this listener serves; fixed at construction, while the video index
   * comes from each press.
   */
  final int position;
  final VideoGridViewFragment.DateListAdapter dateListAdapter;

  VideoLongClickListener(VideoGridViewFragment.DateListAdapter dateListAdapter, int position) {
    this.dateListAdapter = dateListAdapter;
    this.position = position;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int itemPosition, long l) {
    CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_checkbox);
    // A hidden checkbox means edit mode is not active yet
    if (checkBox.getVisibility() == View.GONE) {
      ((MainActivity) dateListAdapter.fragment.getActivity()).outsideChangeBtnEdit();
      // position picks the date group and itemPosition the video within it.
      VideoGridViewModel videoGridViewModel = (dateListAdapter.fragment.mVideoAdapterList.get(position)).getMemberList().get(itemPosition);
      videoGridViewModel.setFlag(true);
      dateListAdapter.fragment.mSelectCount++;
      ((MainActivity) dateListAdapter.fragment.getActivity()).changeDeleteEnable(true);
      // Compares against all videos across every group, e.g. a fifth pick out of 5 total enables
      // select-all.
      if (dateListAdapter.fragment.mSelectCount == dateListAdapter.fragment.mAllVideoList.size()) {
        ((MainActivity) dateListAdapter.fragment.getActivity()).changeSelectMode(true);
      }
    }
    // Returning false leaves the press unconsumed, so the grid may still deliver an ordinary item
    // click afterwards.
    return false;
  }
}
