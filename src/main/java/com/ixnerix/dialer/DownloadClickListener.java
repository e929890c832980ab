/*
 * Dialog button handler that opens the store's details page for this app's own package name; if no
 * app handles market: URIs, the exception is swallowed and the click does nothing.
 */
package com.ixnerix.dialer;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	final Main main;

	DownloadClickListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + main.getPackageName()));
			main.startActivity(intent);
		} catch (ActivityNotFoundException ane) {
			// No market app available; nothing to open
		}
	}
}
