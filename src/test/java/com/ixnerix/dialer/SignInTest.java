package com.ixnerix.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.component.DialerState;
import com.component.ShadowCkslibrary;
import com.ixnerix.sharp.dialer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/** Sign-in and registration through the call service, as the Dialer shows them. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Static so the static helpers can read it; each test sets it again.
	 */
	static Main main;

	@After
	public void tearDown() {
		Phone.reset();
	}

	static String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static boolean shows(int id, String text) {
		// The text is set from the service's threads, so this polls for up to 10 s through
		// Phone.waitFor.
		return Phone.waitFor(() -> text.equals(text(id)));
	}

	static ShadowCkslibrary engine() {
		// The shadow records what the engine was given, such as the username.
		return Shadow.extract(CallManager.nativeLibrary);
	}

	/** Opens Main with a saved profile and waits until the Dialer shows it registered. */
	static void signIn(String username) {
		Phone.saveProfile(username, "pw");
		main = Phone.launch().get();
		assertTrue(shows(R.id.dialerState, "Registered"));
	}

	@Test
	public void signsInAndReconnectsFromTheCache() {
		Phone.saveProfile("5551234", "pw");
		main = Phone.launch().get();
		// Each state is awaited in turn at 20 ms polls, so the order Getting Ready, Registering,
		// Registered is checked.
		assertTrue(shows(R.id.dialerState, "Getting Ready..."));
		assertTrue(shows(R.id.dialerState, "Registering..."));
		assertTrue(shows(R.id.dialerState, "Registered"));
		assertEquals("Sharp", text(R.id.dialerName));
		assertTrue(shows(R.id.dialerFooter, "Welcome to Sharp"));
		assertEquals("5551234", engine().username);

		// A connection error reconnects, through the cached sign-in (the auth time stays)
		long authTime = Phone.prefs().getLong(PrefKeys.authTime, 0);
		// Only the down broadcast is sent; registration must come back without an up broadcast.
		Phone.connectivity(false);
		assertTrue(shows(R.id.dialerState, "Unregistered"));
		assertTrue(shows(R.id.dialerState, "Registered"));
		assertEquals(authTime, Phone.prefs().getLong(PrefKeys.authTime, 0));
	}

	/** Reconnect in the More menu signs in afresh, not from the cache. */
	@Test
	public void reconnectFromTheMoreMenuSignsInAfresh() {
		signIn("5551234");
		long authTime = Phone.prefs().getLong(PrefKeys.authTime, 0);
		main.tabHost.setCurrentTab(1);
		Phone.idle();
		main.findViewById(R.id.more_reconnect).performClick();
		// A fresh sign-in shows as a new auth time once the engine is registered again.
		assertTrue(Phone.waitFor(() -> CallManager.callState == DialerState.ERegistered
				&& Phone.prefs().getLong(PrefKeys.authTime, 0) != authTime));
	}

	/** Saving changed settings restarts the call service, which signs in as the new user. */
	@Test
	public void savedSettingsSignInWithTheNewCredentials() {
		signIn("5551234");
		// Kept to show that the saved settings bring a new service instance.
		IxneRixService service = Phone.service.get();
		main.tabHost.setCurrentTab(1);
		Phone.idle();
		main.findViewById(R.id.more_vas).performClick();
		Phone.idle();
		((EditText) main.findViewById(R.id.username)).setText("5559876");
		// No idle here, because shows() runs the looper and the services itself.
		main.findViewById(R.id.save).performClick();
		assertTrue(shows(R.id.dialerState, "Registered"));
		assertEquals("5559876", engine().username);
		assertNotSame(service, Phone.service.get());
	}

	@Test
	public void emptyPasswordIsAnError() {
		// An empty password is saved as it is. The error comes from the sign-in, not the form.
		Phone.saveProfile("5551234", "");
		main = Phone.launch().get();
		assertTrue(shows(R.id.dialerState, "Error"));
		assertEquals("Invalid username or password", text(R.id.dialerError));
	}
}
