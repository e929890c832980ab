/*
 * Button listener with an empty onClick; the dialog closes only through the default AlertDialog
 * button behaviour.
 */
package com.ixnerix.dialer;

import android.content.DialogInterface;

public final class EmptyDialogListener implements DialogInterface.OnClickListener {
	final Main main;

    public EmptyDialogListener(Main main) {
		this.main = main;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
	}
}
