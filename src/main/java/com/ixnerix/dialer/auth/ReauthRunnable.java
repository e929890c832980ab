/*
 * Delayed reconnect. It flags a reset on the owner, sleeps two seconds, then calls
 * connectToServer. An interrupt during the sleep silently skips the reconnect, but the flag stays
 * set for the next connect.
 */
package com.ixnerix.dialer.auth;

final class ReauthRunnable implements Runnable {
	final AuthManager owner;

	ReauthRunnable(AuthManager owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			owner.resetRequested = true;
			Thread.sleep(2000L);
			this.owner.connectToServer();
		} catch (Exception localException) {
		}
	}
}
