/*
 * Places an outgoing call on a worker thread: it creates an outgoing record of type 2, then dials
 * through the native library.
 */
package com.ixnerix.dialer;

final class DialTask implements Runnable {

    final CallManager manager;
    final String number;

    DialTask(CallManager manager, String number) {
        this.manager = manager;
        this.number = number;
    }

    @Override
    public final void run() {
        // Without a library, neither the record nor the dial is made.
        if (CallManager.nativeLibrary != null) {
            CallManager.createCallRecord(2, number);
            CallManager.nativeLibrary.CallToNumber(number);
        }
    }
}
