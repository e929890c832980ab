/*
 * On click, clears the app's stored preferences through PrefsHelper, then switches the activity's
 * tab host to the tab at index 1.
 */
package com.ixnerix.dialer;

import android.content.DialogInterface;

public final class ClearDataClickListener implements DialogInterface.OnClickListener {
	final Main main;

	public ClearDataClickListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PrefsHelper.clearPrefs(main.getApplicationContext());
		
		main.tabHost.setCurrentTab(1);
	}
}
