/*
 * Posted task that runs the player's video layout adjustment through the layout change handler's
 * play field.
 */
package com.dorlavia.dvr.ui;

class SocketInitRunnable implements Runnable {
    final LayoutChangeHandler layoutChangeHandler;

    SocketInitRunnable(LayoutChangeHandler handler) {
        layoutChangeHandler = handler;
    }

    public void run() {
        layoutChangeHandler.play.adjustVideoLayout();
    }
}
