/*
 * The dialog-button form of the exit path runs the same steps as ExitCallbackListener. It stops
 * the call service, clears the log, finishes the activity, then calls Main.exitApp with it.
 */
package com.ixnerix.dialer;

import android.content.DialogInterface;

import com.ixnerix.dialer.ckslib.CksLogger;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final Main main;

	ExitClickListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PhoneEventReceiver.stopCallService();
		CksLogger.clearLog();
		this.main.finish();
		Main.exitApp(this.main);
	}
}
