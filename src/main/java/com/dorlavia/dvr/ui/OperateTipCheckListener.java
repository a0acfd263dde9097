/*
 * Checkbox listener that copies the checked state into OperateTipActivity.hideTipAgain, a static
 * flag shared by every instance rather than a field of the held activity.
 */
package com.dorlavia.dvr.ui;

import android.widget.CompoundButton;

class OperateTipCheckListener implements CompoundButton.OnCheckedChangeListener{
    final OperateTipActivity activity;
    OperateTipCheckListener(OperateTipActivity activity){
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            OperateTipActivity.hideTipAgain = true;
        }else{
            OperateTipActivity.hideTipAgain = false;
        }
    }
}
