/*
 * Handles messages posted to the main activity's handler. Message 2 carries the store version
 * string sent by VersionCheckTask. When that version is newer than the installed one, the handler
 * shows an update prompt if the activity is resumed, or a toast. Message 3 only calls
 * CksNativeLibrary.getInstance().
 */
package com.ixnerix.dialer;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixnerix.dialer.ckslib.CksNativeLibrary;
import com.ixnerix.dialer.device.DeviceInfo;
import com.ixnerix.sharp.dialer.R;

final class MainMessageHandler extends Handler {
	final Main main;

	MainMessageHandler(Main main) {
		this.main = main;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		String versionNo = "";
		int what = msg.what;
		
		if (msg.obj != null) {
			versionNo = (String) msg.obj;
		}
		switch (what) {
		case 2:
			// The version needs at least two numeric parts. For "3.12", major is 3 and minor is
			// 12. Against an installed 3.9, minor 12 > 9 makes it newer.
			String versions[] = versionNo.split("\\.");
			
			int major = Integer.parseInt(versions[0]);
			int minor = Integer.parseInt(versions[1]);
			
			int showVersions[] = DeviceInfo.getAppVersionParts(main);

			// The major number wins first. For example, a store version of 3.0 against an
			// installed 2.9 counts as newer, even though 0 < 9.
			if ((major > showVersions[0])
					|| (major >= showVersions[0] && minor > showVersions[1])) {
				if (PrefKeys.isDialerUpdateNeeded(main.getApplicationContext(),
						versionNo)) {
					
					// The prompt is built and shown only while the activity is resumed; otherwise
					// this message shows nothing.
					if (this.main.resumed) {
						main.dialogBuilder = new AlertDialog.Builder(
								this.main)
								.setTitle("New Update Available")
								.setMessage(
										"A new version of "
												+ main.getString(R.string.app_name)
												+ " is available. Version Code "
												+ versionNo)
								.setCancelable(false)
								.setPositiveButton("Download",
										new DownloadClickListener(
												this.main))
												.setNegativeButton(
						"Cancel",
						new SkipVersionClickListener(this.main, versionNo));

						main.dialogBuilder.create().show();
					}
				}
				else
				{
					// A version is newer but isDialerUpdateNeeded returned false, so only a short
					// toast is shown instead of the Download or Cancel prompt.
					Toast.makeText(main.getApplicationContext(), "New Version Available!", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 3:
			CksNativeLibrary.getInstance();
		}
		// This drops any further queued messages with the same what, so one handled message clears
		// the others of its kind that are still waiting.
		super.removeMessages(what);
	}
}
