/*
 * Runnable that turns off the socket service's cam file filter and then finishes the receiver's
 * activity, in that order.
 */
package com.dorlavia.dvr.ui;

class NestedFinishRunnable implements Runnable {
    final OperateTipReceiver receiver;

    NestedFinishRunnable(OperateTipReceiver receiver) {
        this.receiver = receiver;
    }
    @Override
    public void run() {
        receiver.activity.mSocketService.setCamFileFilter(false);
        receiver.activity.finish();
    }
}
