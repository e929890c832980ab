/*
 * Receives dialer state changes with status text, plus a re-authentication request.
 */
package com.ixnerix.dialer.ckslib;

import com.component.DialerState;

public abstract interface StatusListener {
	public void onState(DialerState state, String text);
	public void reAuthenticate();
}
