/*
 * Plain holder for the views of one list row: a selection checkbox, a thumbnail, title, time and
 * size texts, the row layout, a status icon and a progress bar.
 */
package com.dorlavia.dvr.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ItemViewHolder {
    public CheckBox selectBox;
    public ImageView thumbImage;
    public TextView titleText;
    public TextView timeText;
    public TextView sizeText;
    public LinearLayout itemLayout;
    public ImageView statusImage;
    public ProgressBar progressBar;
}
