/*
 * Receives the outcome of a balance URL request: either the URL or a timeout.
 */
package com.ixnerix.dialer.ckslib;

public abstract interface BalanceListener {
	public void onBalanceURLRequestTimeout();
	public void onBalanceUrlResponse(String url);
}
