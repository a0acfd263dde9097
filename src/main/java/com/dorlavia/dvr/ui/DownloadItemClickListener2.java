/*
 * Keeps a DownloadFragment's selection state in step with one row. When the row's checkbox is
 * visible and enabled, a click flips it, copies the result to the model's flag, and adjusts
 * mChoiceDownLoadCount and mChoiceDownLoadSize. It then sets MainActivity's download-enable and
 * select-all states and calls setTitleName. When the checkbox is hidden, a click on an .mp4 file
 * goes to playVideo.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

/**
 * Toggles a download row's selection and keeps the chosen count and size totals in step; outside
 * select mode a tap on a video plays it.
 */
class DownloadItemClickListener2 implements View.OnClickListener {

    final DownloadFragment.DownloadAdapterWrapper adapterWrapper;
    final DownloadFragment.DownloadAdapterWrapper.ItemViewHolder holder;
    final DownLoadModel model;

    DownloadItemClickListener2(DownloadFragment.DownloadAdapterWrapper adapterWrapper, DownloadFragment.DownloadAdapterWrapper.ItemViewHolder holder, DownLoadModel model) {
        this.adapterWrapper = adapterWrapper;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        if (holder.checkBox.getVisibility() == View.VISIBLE && holder.checkBox.isEnabled()) {
            holder.checkBox.toggle();
            model.setFlag(holder.checkBox.isChecked());
            if (model.getFlag()) {
                adapterWrapper.fragment.mChoiceDownLoadCount++;
                ((MainActivity) adapterWrapper.fragment.getActivity()).changeDownloadEnable(true);
                // getDownloadSize must parse as a decimal int, or parseInt throws
                // NumberFormatException; for example, "2048" adds 2048 to the running size.
                adapterWrapper.fragment.mChoiceDownLoadSize += Integer.parseInt(model.getDownloadSize());
            } else {
                adapterWrapper.fragment.mChoiceDownLoadCount--;
                // Subtracting the same parsed value on uncheck brings the total back to what it
                // was before the check.
                adapterWrapper.fragment.mChoiceDownLoadSize -= Integer.parseInt(model.getDownloadSize());
                if (adapterWrapper.fragment.mChoiceDownLoadCount == 0) {
                    ((MainActivity) adapterWrapper.fragment.getActivity()).changeDownloadEnable(false);
                }
            }
            // Select-all turns on only when the chosen count equals mTotalUnDownLoadCount, for
            // example 4 of 4; any other count turns it off.
            if (adapterWrapper.fragment.mChoiceDownLoadCount == adapterWrapper.fragment.mTotalUnDownLoadCount) {
                ((MainActivity) adapterWrapper.fragment.getActivity()).changeSelectMode(true);
            } else {
                ((MainActivity) adapterWrapper.fragment.getActivity()).changeSelectMode(false);
            }
            adapterWrapper.fragment.setTitleName();
        } else if (holder.checkBox.getVisibility() != View.VISIBLE && model.getFileName().endsWith(".mp4")) {
            adapterWrapper.fragment.playVideo(model);
        }
    }
}
