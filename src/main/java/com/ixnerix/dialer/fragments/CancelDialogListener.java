/*
 * OK-button handler for SettingsFragment's alert dialogs; a click cancels the dialog that raised
 * it.
 */
package com.ixnerix.dialer.fragments;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
	final SettingsFragment fragment;

	CancelDialogListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
