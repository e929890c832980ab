package com.ixnerix.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Does for tests what the phone does for the app: opens Main from the launcher, runs the services
 * that the app starts and stops, and sends the sticky connectivity broadcast.
 */
public final class Phone {

	/**
	 * The one live call service, or null when none runs. runServices keeps it in step with the
	 * app's start and stop requests.
	 */
	static ServiceController<IxneRixService> service;
	/** A debug signing certificate: an installed app is signed. */
	static final String DEBUG_CERT = "MIIBiDCCAS6gAwIBAgIJALALsOZB7Bw+MAoGCCqGSM49BAMCMDcxCzAJBgNVBAYTAlVTMRAwDgYDVQQKEwdBbmRyb2lkMRYwFAYDVQQDEw1BbmRyb2lkIERlYnVnMCAXDTI2MTIxMjE3MzEwOVoYDzIwNTQwNDI5MTczMTA5WjA3MQswCQYDVQQGEwJVUzEQMA4GA1UEChMHQW5kcm9pZDEWMBQGA1UEAxMNQW5kcm9pZCBEZWJ1ZzBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABAI638lYoaxtOOUBc+DTJEXnQaavb6eJu1ZYnHPVavDGAnBZJ1PKRLbuOsQHRo7BruFU5Eooy72l+Yn7zwBGww6jITAfMB0GA1UdDgQWBBQAitATeovdApkMjvEn5N+mR3G1ojAKBggqhkjOPQQDAgNIADBFAiAxSUnlRJ4vzUQAx8XJRKl/UrGCIbq/zr978DNRNYIiLwIhAJyQaKzqFPuhnfRpVgxSs6fuk7h6vlxd5aDh60CIedw/";

	/** Saves a profile as SettingsFragment's save does. */
	public static void saveProfile(String username, String password) {
		prefs().edit().putString(PrefKeys.username, username).putString(PrefKeys.password, password)
				.putInt(PrefKeys.opcode, 74277).putBoolean(PrefKeys.noProfile, true).commit();
	}

	public static SharedPreferences prefs() {
		// Tests write a profile here before launch, so Main reads it at start.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Opens Main as the launcher does, with the network up, and lets the app run. */
	public static ActivityController<Main> launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Sent before Main is built, so the sticky broadcast is already there when the app
		// registers for it.
		connectivity(true);
		// Set before setup(), so the package has a signature when Main starts.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(Base64.getDecoder().decode(DEBUG_CERT))};
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes Main through create, start and resume, and makes it visible.
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, intent).setup();
		// Main asks for the call service while starting, so Phone.service exists when launch
		// returns.
		runServices();
		return main;
	}

	/** The phone's connectivity broadcast, sticky as the system sends it. */
	public static void connectivity(boolean up) {
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("noConnectivity", !up);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
		idle();
	}

	/** Creates, starts and destroys the call service as the app asked since the last call. */
	public static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		// At most 10 rounds, so requests that keep coming cannot loop forever. Each round takes
		// one start and one stop request.
		for (int round = 0; round < 10; round++) {
			Intent started = shadowOf(app).getNextStartedService();
			Intent stopped = shadowOf(app).getNextStoppedService();
			if (started == null && stopped == null) {
				return;
			}
			// The stop is handled before the start. A restart, a stop followed by a start,
			// therefore builds a new service instance, and
			// savedSettingsSignInWithTheNewCredentials relies on that.
			if (stopped != null && service != null) {
				service.destroy();
				service = null;
			}
			if (started != null) {
				if (service == null) {
					service = Robolectric.buildService(IxneRixService.class, started).create();
				}
				// The round number serves as the start id.
				service.withIntent(started).startCommand(0, round);
			}
			idle();
		}
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the app's threads run and the main looper's clock go on with real time until the
	 * condition holds (10 s at most).
	 */
	public static boolean waitFor(BooleanSupplier condition) {
		// 10 s in nanoseconds.
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			runServices();
			// idleFor moves the looper clock 20 ms, and the sleep gives the app's threads 20 ms of
			// real time. Together they keep the clock close to real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.nanoTime() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt counts as the condition not met.
				return false;
			}
		}
	}

	/** Ends a call's audio and stops the call service, as the end of the app's process would. */
	public static void reset() {
		CallManager calls = PhoneEventReceiver.callManager;
		// callManager is null when no call service was ever started.
		if (calls != null && calls.callProgress != null) {
			calls.callProgress.stop();
		}
		PhoneEventReceiver.stopCallService();
		runServices();
		// Cleared even if no stop was delivered, so the next test builds a fresh service.
		service = null;
	}
}
