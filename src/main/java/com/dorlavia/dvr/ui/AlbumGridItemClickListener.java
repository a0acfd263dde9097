package com.dorlavia.dvr.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

class AlbumGridItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * position selects the photo group in mAlbumAdapterList. The click's position2 selects the
     * item inside that group.
     */
    final AlbumGridFragment.GridAdapter adapter;
    final int position;

    AlbumGridItemClickListener(AlbumGridFragment.GridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position2, long arg3) {
        CheckBox cb_checkbox = (CheckBox) view.findViewById(R.id.cb_checkbox);
        // A visible checkbox means select mode. Otherwise the tap opens the image.
        if (cb_checkbox.getVisibility() == View.VISIBLE) {
            // After the toggle, the item's flag mirrors the checkbox state.
            cb_checkbox.setChecked(!cb_checkbox.isChecked());
            ((FileItem) (((AlbumGridFragment.PhotoGridAdapter) adapter.fragment.mAlbumAdapterList.get(position)).getMemberList().get(position2))).setFlag(cb_checkbox.isChecked());

            // Any check enables delete. Select-all turns on when mSelectCount reaches
            // mTotalFileCount, for example 5 of 5.
            if (cb_checkbox.isChecked()) {
                adapter.fragment.mSelectCount++;
                ((MainActivity) adapter.fragment.getActivity()).changeDeleteEnable(true);
                if (adapter.fragment.mSelectCount == adapter.fragment.mTotalFileCount) {
                    ((MainActivity) adapter.fragment.getActivity()).changeSelectMode(true);
                }
            } else {
                // Any uncheck clears select-all. Delete turns off only when the count drops to 0.
                adapter.fragment.mSelectCount--;
                if (adapter.fragment.mSelectCount == 0) {
                    ((MainActivity) adapter.fragment.getActivity()).changeDeleteEnable(false);
                }
                ((MainActivity) adapter.fragment.getActivity()).changeSelectMode(false);
            }
        } else {
            // The tapped item must be a FileItem. Its path is passed as the "url" extra.
            FileItem item = (FileItem) parent.getItemAtPosition(position2);
            Intent intent = new Intent(adapter.fragment.getActivity(), ShowBigImage.class);
            String filePath = item.getPath();
            Log.d("tiantian", "url: " + filePath);
            intent.putExtra("url", filePath);
            adapter.fragment.getActivity().startActivity(intent);
        }
    }
}
