/*
 * Posted by DialerStateHandler 5 s after a registered-state error, to fade out the fragment's
 * error panel.
 */
package com.ixnerix.dialer.fragments;

final class ErrorHideRunnable implements Runnable {
    private final DialerStateHandler handler;

    ErrorHideRunnable(DialerStateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.fragment.hideErrorLayout();
    }
}
