/*
 * Handles taps in the grid of one photo group in the album. A visible checkbox in the tapped cell
 * marks select mode. There a tap flips the checkbox, stores the result in the item's flag, adjusts
 * the fragment's mSelectCount, and tells MainActivity whether delete is enabled and whether
 * everything is selected. Outside select mode the tap opens ShowBigImage, passing the item's path
 * as the url extra.
 */
package com.dorlavia.dvr.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

class AlbumGridItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * position selects the photo group in mAlbumAdapterList. The click's itemPosition selects the
     * item inside that group.
     */
    final AlbumGridFragment.GridAdapter adapter;
    final int position;

    AlbumGridItemClickListener(AlbumGridFragment.GridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_checkbox);
        if (checkBox.getVisibility() == View.VISIBLE) {
            checkBox.setChecked(!checkBox.isChecked());
            adapter.fragment.mAlbumAdapterList.get(position).getMemberList().get(itemPosition).setFlag(checkBox.isChecked());

            if (checkBox.isChecked()) {
                // Reaching mTotalFileCount means every file is chosen, so select-all turns on; for
                // example, the fifth check out of 5 files turns it on.
                adapter.fragment.mSelectCount++;
                ((MainActivity) adapter.fragment.getActivity()).changeDeleteEnable(true);
                if (adapter.fragment.mSelectCount == adapter.fragment.mTotalFileCount) {
                    ((MainActivity) adapter.fragment.getActivity()).changeSelectMode(true);
                }
            } else {
                // Any uncheck clears select-all at once, but delete is disabled only once the
                // count falls to 0.
                adapter.fragment.mSelectCount--;
                if (adapter.fragment.mSelectCount == 0) {
                    ((MainActivity) adapter.fragment.getActivity()).changeDeleteEnable(false);
                }
                ((MainActivity) adapter.fragment.getActivity()).changeSelectMode(false);
            }
        } else {
            FileItem item = (FileItem) parent.getItemAtPosition(itemPosition);
            Intent intent = new Intent(adapter.fragment.getActivity(), ShowBigImage.class);
            String filePath = item.getPath();
            Log.d("tiantian", "url: " + filePath);
            intent.putExtra("url", filePath);
            adapter.fragment.getActivity().startActivity(intent);
        }
    }
}
