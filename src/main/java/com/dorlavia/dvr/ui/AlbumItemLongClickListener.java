/*
 * Marks one file in an album grid as selected on a long press and puts the main activity into edit
 * mode. The fragment's mSelectCount and mTotalFileCount are shared state, and the activity
 * switches to select-all mode once they are equal.
 */
package com.dorlavia.dvr.ui;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final AlbumGridFragment.GridAdapter adapter;
    final int position;

    AlbumItemLongClickListener(AlbumGridFragment.GridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
        ((MainActivity) this.adapter.fragment.getActivity()).outsideChangeBtnEdit();
        // position picks the album and index picks the file in its member list. Both must be in
        // range, or get throws.
        FileItem item = this.adapter.fragment.mAlbumAdapterList.get(this.position).getMemberList().get(index);
        // A file already selected is not counted again.
        if (!item.getFlag()) {
            ++this.adapter.fragment.mSelectCount;
        }
        item.setFlag(true);
        ((MainActivity) this.adapter.fragment.getActivity()).changeDeleteEnable(true);
        // every file is selected now
        if (this.adapter.fragment.mSelectCount == this.adapter.fragment.mTotalFileCount) {
            ((MainActivity) this.adapter.fragment.getActivity()).changeSelectMode(true);
        }

        // Returning false reports the long press as not consumed.
        return false;
    }
}
