/*
 * Makes items of view type 1 span the whole grid row, and gives every other item one cell. For
 * example, with a span count of 3, a type-1 item takes 3 and others take 1.
 */
package com.dorlavia.dvr.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

class DownloadSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final RecyclerView.LayoutManager layoutManager;
    final DownloadFragment.DownloadAdapterWrapper wrapper;

    DownloadSpanSizeLookup(DownloadFragment.DownloadAdapterWrapper wrapper, RecyclerView.LayoutManager layoutManager) {
        this.wrapper = wrapper;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // layoutManager must be a GridLayoutManager, or the cast throws ClassCastException.
        return this.wrapper.getItemViewType(position) == 1 ? ((GridLayoutManager) this.layoutManager).getSpanCount() : 1;
    }
}
