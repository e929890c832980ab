/*
 * Ok-button listener for the summary dialog shown by AuthInfoTask. It keeps a reference to that
 * task, but its onClick adds nothing to the default close.
 */
package com.ixnerix.dialer;

import android.content.DialogInterface;

final class InfoDialogClickListener implements DialogInterface.OnClickListener{
	final AuthInfoTask authTask;
	
	InfoDialogClickListener(AuthInfoTask authTask) {
		this.authTask = authTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
