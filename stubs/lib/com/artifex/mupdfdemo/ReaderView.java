// Stand-in for MuPDF's ReaderView: shows the views of its adapter, one a page, in a list.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ReaderView extends ListView {
    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
