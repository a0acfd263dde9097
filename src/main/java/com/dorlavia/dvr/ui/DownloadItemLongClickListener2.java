/*
 * Toggles an item's download choice on a long press when its checkbox is hidden but enabled. The
 * fragment's chosen count and total chosen size change with the model's flag. The activity's
 * download button is enabled on any choice and disabled when the count drops back to zero, and the
 * fragment title is refreshed after each toggle.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class DownloadItemLongClickListener2 implements View.OnLongClickListener {
    final DownloadFragment.DownloadAdapterWrapper.ItemViewHolder itemViewHolder;
    final DownLoadModel downLoadModel;
    final DownloadFragment.DownloadAdapterWrapper wrapper;

    DownloadItemLongClickListener2(DownloadFragment.DownloadAdapterWrapper wrapper,
            DownloadFragment.DownloadAdapterWrapper.ItemViewHolder itemViewHolder, DownLoadModel downLoadModel) {
        this.wrapper = wrapper;
        this.itemViewHolder = itemViewHolder;
        this.downLoadModel = downLoadModel;
    }

    @Override
    public boolean onLongClick(View view) {
        // While checkBox is visible, a long press changes nothing.
        if (this.itemViewHolder.checkBox.getVisibility() == View.VISIBLE) {
            return false;
        } else {
            if (this.itemViewHolder.checkBox.isEnabled()) {
                ((MainActivity) this.wrapper.fragment.getActivity()).outsideChangeBtnEdit();
                this.itemViewHolder.checkBox.toggle();
                // The model's flag is copied from the checkbox, so the two agree after every
                // toggle.
                this.downLoadModel.setFlag(this.itemViewHolder.checkBox.isChecked());
                if (this.downLoadModel.getFlag()) {
                    ++this.wrapper.fragment.mChoiceDownLoadCount;
                    ((MainActivity) this.wrapper.fragment.getActivity()).changeDownloadEnable(true);
                    // The size string must parse as an int, or parseInt throws
                    // NumberFormatException. For example, choosing sizes "120" and "80" gives 200,
                    // and unchoosing the first leaves 80.
                    this.wrapper.fragment.mChoiceDownLoadSize += Integer.parseInt(this.downLoadModel.getDownloadSize());
                } else {
                    --this.wrapper.fragment.mChoiceDownLoadCount;
                    if (this.wrapper.fragment.mChoiceDownLoadCount == 0) {
                        ((MainActivity) this.wrapper.fragment.getActivity()).changeDownloadEnable(false);
                    }

                    this.wrapper.fragment.mChoiceDownLoadSize -= Integer.parseInt(this.downLoadModel.getDownloadSize());
                }

                this.wrapper.fragment.setTitleName();
            }

            // A hidden checkbox that is disabled also ends here without any change.
            return false;
        }
    }
}
