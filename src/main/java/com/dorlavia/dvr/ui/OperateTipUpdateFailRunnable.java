/*
 * Runnable that shows the update-failure text and re-enables the no button in the accent color,
 * but only while the activity's statusPending flag is false; otherwise the screen stays unchanged.
 */
package com.dorlavia.dvr.ui;

class OperateTipUpdateFailRunnable implements Runnable {
    final OperateTipActivity operateTipActivity;

    OperateTipUpdateFailRunnable(OperateTipActivity operateTipActivity) {
        this.operateTipActivity = operateTipActivity;
    }

    @Override
    public void run() {
        if(!operateTipActivity.statusPending ){
            operateTipActivity.mContent.setText(R.string.updata_fail);
            operateTipActivity.noButton.setTextColor(operateTipActivity.getResources().getColor(R.color.colorAccent));
            operateTipActivity.noButton.setEnabled(true);
        }
    }
}
