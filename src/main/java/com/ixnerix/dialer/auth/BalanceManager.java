/*
 * Polls for the account balance on a 2-second fixed-rate Timer. The useBalanceServer preference
 * chooses between BalanceServerTask and UrlBalanceTask. Every start cancels both timers under this
 * object's lock, so only one timer runs at a time. When a URL response arrives, polling stops. An
 * ASCII URL is saved and fetched by a BalanceFetcher thread; any other response restarts URL
 * polling.
 */
package com.ixnerix.dialer.auth;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixnerix.dialer.PhoneEventReceiver;
import com.ixnerix.dialer.PrefKeys;
import com.ixnerix.dialer.ckslib.BalanceListener;

import java.util.Timer;

public final class BalanceManager implements BalanceListener {

	/**
	 * While false, logDebug writes nothing.
	 */
	private boolean debugEnabled = false;
	Timer urlTimer;
	Timer serverTimer;
	/**
	 * Reset to 0 by every cancelTimers call, so each polling round starts counting from zero.
	 */
	int retryCount = 0;

	public BalanceManager() {
	}

	public final synchronized void startBalancePolling() {
		cancelTimers();

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(PhoneEventReceiver.appContext);

		// PrefKeys.defaultUseBalanceServer applies until the auth settings callbacks have stored
		// this flag.
		boolean useBalanceServer = sharedPref.getBoolean(
				PrefKeys.useBalanceServer, PrefKeys.defaultUseBalanceServer);

		logDebug("Using Balance Server: " + useBalanceServer);
		
		if (useBalanceServer) {
			serverTimer = new Timer();
			// The task first runs immediately (delay 0), then every 2000 ms until it is cancelled.
			serverTimer.scheduleAtFixedRate(new BalanceServerTask(this, (byte) 0), 0L, 2000L);
		} else {
			urlTimer = new Timer();
			urlTimer.scheduleAtFixedRate(new UrlBalanceTask(this, (byte) 0), 0L, 2000L);
		}
	}

	public final void logDebug(String message) {
		if (this.debugEnabled) {
			Log.d("BalanceManagerNew", message);
		}
	}

	public final synchronized void cancelTimers() {
		this.retryCount = 0;
		
		if (this.urlTimer != null) {
			this.urlTimer.cancel();
			// purge removes the cancelled tasks from the timer's queue. Nulling the field marks
			// that no URL timer is running.
			this.urlTimer.purge();
			this.urlTimer = null;
		}

		if (this.serverTimer != null) {
			this.serverTimer.cancel();
			this.serverTimer.purge();
			this.serverTimer = null;
		}
	}

	@Override
	public final void onBalanceURLRequestTimeout() {
	}

	@Override
	public final synchronized void onBalanceUrlResponse(String urlString) {
		cancelTimers();

		// The whole string must be ASCII, and an empty string also passes. A URL containing any
		// non-ASCII character fails and restarts URL polling below.
		if (urlString.matches("\\A\\p{ASCII}*\\z")) {
			logDebug("Balance URL: " + urlString);

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(PhoneEventReceiver.appContext);
			SharedPreferences.Editor editor = sharedPref.edit();
			
			editor.putString(PrefKeys.dialerBalanceUrl, urlString);
			editor.commit();
			
			// The URL is committed first, so the fetcher thread can read it from preferences.
			new BalanceFetcher(this, (byte) 0).start();
		} else {
			urlTimer = new Timer();
			urlTimer.scheduleAtFixedRate(new UrlBalanceTask(this, (byte) 0), 0L, 2000L);
		}
	}

}
