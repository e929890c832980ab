/*
 * Callback a screen assigns to CallManager to receive each state change and its extra text.
 */
package com.ixnerix.dialer;

import com.component.DialerState;

public interface CallStateListener {
	void onStateChanged(DialerState state, String extra);
}
