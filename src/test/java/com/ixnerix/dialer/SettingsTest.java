/*
 * Fills the profile form on the Settings tab, presses save and reads the validation message from
 * the latest alert dialog, then checks what a valid save writes to preferences and that it lifts
 * the restriction.
 */
package com.ixnerix.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixnerix.sharp.dialer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile form's validation messages, its save and the phone number rule. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Main main;

	@After
	public void tearDown() {
		Phone.reset();
	}

	private String save(String opcode, String username, String password, String phone) {
		((EditText) main.findViewById(R.id.opcode)).setText(opcode);
		((EditText) main.findViewById(R.id.username)).setText(username);
		((EditText) main.findViewById(R.id.password)).setText(password);
		((EditText) main.findViewById(R.id.phone)).setText(phone);
		main.findViewById(R.id.save).performClick();
		Phone.idle();
		// Returns the latest dialog's message even when the save succeeds, so callers that expect
		// success ignore it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void validatesAndSaves() {
		Phone.prefs().edit().putBoolean(PrefKeys.dialerOpcodeEdit, true).commit();
		main = Phone.launch().get();
		assertTrue(main.restricted);
		assertEquals("Opcode must be numeric", save("12a", "bob", "pw", ""));
		// Eleven digits exceed the int range (2147483647), so the opcode is rejected as too large.
		assertEquals("Opcode is too large", save("99999999999", "bob", "pw", ""));
		assertEquals("Please enter Username", save("74277", "", "pw", ""));
		assertEquals("Please enter Password", save("74277", "bob", "", ""));

		save("74277", "bob", "pw", "");
		assertEquals("Settings Updated", ShadowToast.getTextOfLatestToast());
		// With no phone given and a non-numeric username, a nine-digit phone number is saved.
		assertTrue(Phone.prefs().getString(PrefKeys.phoneNo, "").matches("[0-9]{9}"));
		assertEquals("bob", Phone.prefs().getString(PrefKeys.username, ""));
		assertFalse(main.restricted);
		// A valid save unlocks the tabs and moves to the Dialer tab, index 2.
		assertEquals(2, main.tabHost.getCurrentTab());

		// A numeric username is the phone number when none is given
		main.tabHost.setCurrentTab(1);
		Phone.idle();
		save("74277", "5551234", "pw", "");
		assertEquals("5551234", Phone.prefs().getString(PrefKeys.phoneNo, ""));
	}
}
