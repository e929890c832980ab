/*
 * On click, stores false under the "enable_loop_back" preference through PrefsHelper, so the loop
 * back setting reads as off from then on.
 */
package com.ixnerix.dialer;

import android.content.DialogInterface;

public final class DisableLoopBackClickListener implements DialogInterface.OnClickListener {
	final Main main;

	public DisableLoopBackClickListener(Main main) {
		this.main = main;
	}

	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PrefsHelper.putBooleanPref(main.getApplicationContext(), "enable_loop_back", false);
	}
}
