/*
 * Counterpart of DisableHotKeyClickListener: on click, stores true under the "hot_key_enable"
 * preference through PrefsHelper, turning the hot key setting on.
 */
package com.ixnerix.dialer;

import android.content.DialogInterface;

public final class EnableHotKeyClickListener implements
		DialogInterface.OnClickListener {
	final Main main;

	public EnableHotKeyClickListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PrefsHelper.putBooleanPref(main.getApplicationContext(),"hot_key_enable", true);
	}
}
