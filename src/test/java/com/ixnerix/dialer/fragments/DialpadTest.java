/*
 * Robolectric test of the dialer fragment's dialpad. It clicks the views for digits, star, pound,
 * delete and call, then checks the number field, the dialogs and the saved preferences. Each test
 * starts from a saved profile and waits for the Registered state, and tearDown resets the phone.
 * Service codes open dialogs only after the hot-key code enables them. Helpers chain code, then
 * ok: type, press call, wait for the dialog, confirm it.
 */
package com.ixnerix.dialer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ixnerix.dialer.Main;
import com.ixnerix.dialer.Phone;
import com.ixnerix.dialer.PrefKeys;
import com.ixnerix.sharp.dialer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dialpad edits the number; service codes typed on it. */
@RunWith(RobolectricTestRunner.class)
public class DialpadTest {

	/**
	 * Indexed by digit value, so KEYS[7] is R.id.seven.
	 */
	private static final int[] KEYS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
			R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};

	private Main main;
	private DialerFragment dialer;

	@Before
	public void setUp() {
		Phone.saveProfile("bob", "pw");
		main = Phone.launch().get();
		dialer = (DialerFragment) main.getFragmentManager().findFragmentByTag("Dialer");
		// The tests assume a signed-in dialer, so setup fails early if registration never arrives.
		assertTrue(Phone.waitFor(() -> dialer.stateText.getText().toString().equals("Registered")));
	}

	@After
	public void tearDown() {
		Phone.reset();
	}

	private void type(String keys) {
		for (char c : keys.toCharArray()) {
			// Only digits, '*' and '#' are expected. For example, '7' gives '7' - '0' = 7, which
			// picks KEYS[7].
			int id = c == '*' ? R.id.star : c == '#' ? R.id.pound : KEYS[c - '0'];
			dialer.getView().findViewById(id).performClick();
		}
	}

	private String number() {
		return dialer.phoneNumberEdit.getText().toString();
	}

	@Test
	public void keysEditTheNumber() {
		// The second long press adds nothing because the cursor is no longer at position 0, so the
		// field holds a single '+'.
		dialer.getView().findViewById(R.id.zero).performLongClick();
		dialer.getView().findViewById(R.id.zero).performLongClick();
		assertEquals("+", number());
		type("1234567890*#");
		assertEquals("+1234567890*#", number());
		assertEquals("ABC", ((TextView) dialer.getView().findViewById(R.id.two)
				.findViewById(R.id.dialpad_number_letter)).getText().toString());

		dialer.getView().findViewById(R.id.btnDel).performClick();
		assertEquals("+1234567890*", number());
		// A long press on delete clears the whole field, whereas a click removes only the last
		// character.
		dialer.getView().findViewById(R.id.btnDel).performLongClick();
		assertEquals("", number());

		// '+' only at the start
		type("55");
		dialer.getView().findViewById(R.id.zero).performLongClick();
		assertEquals("55", number());
		// Moving the cursor to the start lets the long press insert '+' there.
		dialer.phoneNumberEdit.setSelection(0);
		dialer.getView().findViewById(R.id.zero).performLongClick();
		assertEquals("+55", number());
	}

	/** Types a code and presses call: the field clears; returns whether a dialog showed. */
	private boolean code(String code) {
		// The latest dialog is kept so that a newly shown one can be told apart by reference.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		type(code);
		dialer.getView().findViewById(R.id.btnCall).performClick();
		Phone.idle();
		assertEquals("", number());
		return ShadowAlertDialog.getLatestAlertDialog() != before;
	}

	/** Types a code, waits for its dialog, presses Ok and returns the dialog's message. */
	private String ok(String code) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(code(code));
		// The wait skips any progress dialog shown before the real message dialog.
		assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		return message;
	}

	private boolean pref(String key) {
		return Phone.prefs().getBoolean(key, false);
	}

	@Test
	public void serviceCodesBehindTheHotKey() {
		// Until the hot key is enabled, these codes clear the field but open no dialog.
		for (String code : new String[] {"*#0101#", "*#02#", "*#020#", "*#021#", "*#03#"}) {
			assertFalse(code, code(code));
		}

		assertEquals("Want to Enable Hot Key?", ok("*#000777#"));
		assertTrue(pref("hot_key_enable"));
		assertEquals("Loop Back is currently disable.", ok("*#02#"));
		assertEquals("Want to Enable Loop Back?", ok("*#021#"));
		assertTrue(pref("enable_loop_back"));
		assertEquals("Loop Back is currently enable.", ok("*#02#"));
		assertEquals("Want to Disable Loop Back?", ok("*#020#"));
		assertFalse(pref("enable_loop_back"));
		assertTrue(ok("*#03#").startsWith("Auth Ip 1 : 127.0.0.1\n"));
		// The stored address is read low byte first: C0, A8, 01, C8 gives 192.168.1.200.
		Phone.prefs().edit().putLong(PrefKeys.primaryServer, 0xC801A8C0L).commit();
		assertTrue(ok("*#03#").startsWith("Auth Ip 1 : 192.168.1.200\n"));

		assertEquals("Want to Disable Hot Key?", ok("*#000770#"));
		assertFalse(pref("hot_key_enable"));
		// Disabling the hot key hides the service codes again.
		assertFalse(code("*#02#"));

		ok("*#000777#");
		// Clearing data also switches the hot key off, empties the username and leaves the tab
		// host on tab 1.
		assertEquals("Want to clear data?", ok("*#0101#"));
		assertFalse(pref("hot_key_enable"));
		assertEquals("", Phone.prefs().getString(PrefKeys.username, ""));
		assertEquals(1, main.tabHost.getCurrentTab());
	}
}
