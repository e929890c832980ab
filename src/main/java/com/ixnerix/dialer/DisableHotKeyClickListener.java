/*
 * On click, stores false under the "hot_key_enable" preference through PrefsHelper, so the hot key
 * setting reads as off from then on.
 */
package com.ixnerix.dialer;

import android.content.DialogInterface;

public final class DisableHotKeyClickListener implements DialogInterface.OnClickListener {
	final Main main;

    public DisableHotKeyClickListener(Main main) {
		this.main = main;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
        PrefsHelper.putBooleanPref(main.getApplicationContext(), "hot_key_enable", false);
    }
}
