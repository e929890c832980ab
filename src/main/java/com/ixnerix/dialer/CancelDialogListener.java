/*
 * Dialog button listener whose onClick does nothing, so the button only closes the dialog through
 * the default AlertDialog behaviour.
 */
package com.ixnerix.dialer;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
	final Main main;

    public CancelDialogListener(Main main) {
		this.main = main;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
