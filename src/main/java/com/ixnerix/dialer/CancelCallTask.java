/*
 * Hangs up the current call through the native library on a worker thread, if a library is loaded.
 */
package com.ixnerix.dialer;

// Cancels active call
final class CancelCallTask implements Runnable {

    @Override
    public final void run() {
        if (CallManager.nativeLibrary != null) {
            CallManager.nativeLibrary.CancelCall();
        }
    }
}
