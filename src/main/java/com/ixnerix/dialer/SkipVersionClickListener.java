/*
 * Cancel handler for the update prompt. It saves the offered version under
 * "lastdialerversionupdate" in the default shared preferences, commits the change synchronously,
 * then cancels the dialog.
 */
package com.ixnerix.dialer;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class SkipVersionClickListener	implements DialogInterface.OnClickListener {
	final Main main;

	final String version;

	SkipVersionClickListener(Main main, String version) {
		this.main = main;
		this.version = version;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(main.getApplicationContext());
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("lastdialerversionupdate", version);
		editor.commit();
		dialog.cancel();
	}
}
