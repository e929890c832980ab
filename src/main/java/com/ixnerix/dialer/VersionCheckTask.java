/*
 * Fetches the app's store page in the background and reads the published version from its
 * softwareVersion element. If a version is found, it is posted to the activity's handler as
 * message 2 after a 2.5 second delay.
 */
package com.ixnerix.dialer;

import android.os.AsyncTask;
import android.os.Message;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class VersionCheckTask extends AsyncTask<Void, Void, String> {
	final Main main;

	public VersionCheckTask(Main main) {
		this.main = main;
	}

	private String fetchStoreVersion() {
		String versionNo = null;

		String storePage = "https://play.google.com/store/apps/details?id=" + main.getPackageName().trim();

		try {
			Document doc = Jsoup.connect(storePage).get();
			// Any failure leaves versionNo null, and the exception is swallowed. Failures include
			// a network error and a page with no matching element, where first() returns null.
			versionNo = doc.select("[itemprop=softwareVersion]").first().text();
		} catch (Exception e1) {
		}
		return versionNo;
	}

	@Override
	protected final String doInBackground(Void... params) {
		return fetchStoreVersion();
	}

	@Override
	public final void onPostExecute(String result) {
		super.onPostExecute(result);

		// A null result means the lookup failed, so no message is sent and no update check
		// happens.
		if (result != null) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = result;
			main.handler.sendMessageDelayed(msg, 2500L);
		} 
	}
}
