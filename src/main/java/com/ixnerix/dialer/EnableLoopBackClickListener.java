/*
 * Dialog button handler that stores enable_loop_back as true in the default preferences, whichever
 * button was pressed.
 */
package com.ixnerix.dialer;

import android.content.DialogInterface;

public final class EnableLoopBackClickListener implements DialogInterface.OnClickListener {
	final Main main;
	
	public EnableLoopBackClickListener(Main main) {
		this.main = main;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	PrefsHelper.putBooleanPref(main.getApplicationContext(), "enable_loop_back", true);
    }
}
