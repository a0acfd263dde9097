/*
 * On a long press outside edit mode, switches the main activity into edit mode, checks the pressed
 * row, enables delete, counts the selection and flags the model. When every download is selected,
 * select mode is also turned on.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class DownloadItemLongClickListener implements View.OnLongClickListener {
    final LoadingShowFragment.DownloadListAdapter adapter;
    final ItemViewHolder holder;
    final DownLoadModel downloadModel;

    DownloadItemLongClickListener(LoadingShowFragment.DownloadListAdapter adapter, ItemViewHolder holder,  DownLoadModel downloadModel) {
        this.adapter = adapter;
        this.holder = holder;
        this.downloadModel = downloadModel;
    }

    @Override
    public boolean onLongClick(View view) {

        // Once edit mode is on, a long press does nothing here.
        if (adapter.fragment.mEditMode) {
            return false;
        }

        ((MainActivity) adapter.fragment.getActivity()).outsideChangeBtnEdit();
        holder.selectBox.setChecked(true);
        ((MainActivity) adapter.fragment.getActivity()).changeDeleteEnable(true);
        ++adapter.fragment.mSelectCount;

        // Example: with 3 downloads and 2 already selected, the count rises to 3 and matches, so
        // select mode turns on.
        if (adapter.fragment.mSelectCount == adapter.fragment.mDownLoadCount) {
            ((MainActivity) adapter.fragment.getActivity()).changeSelectMode(true);
        }

        downloadModel.setFlag(true);
        // Both branches return false, so the long press is not reported as consumed.
        return false;
    }

}
