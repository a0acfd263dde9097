/*
 * Click listener that calls finish on the WhiteBalanceChange instance it was built with, once for
 * every click on its view.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class FinishOnClickListener2 implements View.OnClickListener {
    final WhiteBalanceChange whiteBalanceChange;

    FinishOnClickListener2(WhiteBalanceChange whiteBalanceChange) {
        this.whiteBalanceChange = whiteBalanceChange;
    }

    @Override
    public void onClick(View v) {
        this.whiteBalanceChange.finish();
    }
}
