/*
 * Callback taking a received RTP byte array and a length value.
 */
package com.ixnerix.dialer.ckslib;

public abstract interface RtpListener {
	public void onRtpResponse(byte[] data, int len);
}
