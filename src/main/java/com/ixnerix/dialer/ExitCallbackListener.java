/*
 * When the exit confirmation is accepted, it stops the call service, clears the log, finishes the
 * activity, and then passes that activity to Main.exitApp, in that order.
 */
package com.ixnerix.dialer;

import com.ixnerix.dialer.ckslib.CksLogger;
import com.ixnerix.dialer.view.ConfirmationCallback;

final class ExitCallbackListener implements ConfirmationCallback {
	final Main main;

	ExitCallbackListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onConfirmed() {
		PhoneEventReceiver.stopCallService();
		CksLogger.clearLog();
		this.main.finish();
		Main.exitApp(this.main);
	}
}
