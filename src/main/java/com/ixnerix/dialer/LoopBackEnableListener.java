package com.ixnerix.dialer;

import android.content.DialogInterface;

public final class LoopBackEnableListener implements DialogInterface.OnClickListener {
	final Main main;

	public LoopBackEnableListener(Main main) {
		this.main = main;
	}

	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PrefsHelper.putBooleanPref(main.getApplicationContext(), "enable_loop_back", false);
	}
}
