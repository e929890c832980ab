/*
 * Silences the ringtone first, then accepts the incoming call through the native library if one is
 * loaded.
 */
package com.ixnerix.dialer;

// Accepts an incoming dial
final class AcceptCallTask implements Runnable {

    @Override
    public final void run() {
        CallManager.stopRingtone();
        if (CallManager.nativeLibrary != null) {
            CallManager.nativeLibrary.AcceptCall();
        }
    }
}
