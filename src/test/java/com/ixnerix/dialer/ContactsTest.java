/*
 * Registers a one-row contacts provider under the contacts authority, opens the Contact tab and
 * checks that the app asks for a phone-number pick. Returning a data URI from the picker is
 * expected to switch to the dialer tab, fill in the name and the number reduced to digits, and
 * start a call to that number, which the test then hangs up.
 */
package com.ixnerix.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.ixnerix.sharp.dialer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The Contact tab asks for the picker; the picked contact fills the dialer and dials. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/** One contact, answering any query with the columns asked for. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes whatever columns the caller asks for, so a projection must be
			// given; uri, selection and order are ignored.
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// The display-name column gets "Ann", and every other column gets the number "+1
				// (555) 01".
				row[i] = projection[i].equals(ContactsContract.Contacts.DISPLAY_NAME) ? "Ann" : "+1 (555) 01";
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@After
	public void tearDown() {
		Phone.reset();
	}

	@Test
	public void pickedContactFillsDialerAndDials() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Phone.saveProfile("bob", "pw");
		Main main = Phone.launch().get();
		// Tab 3 is the Contact tab; idling lets its fragment run and send the pick request.
		main.tabHost.setCurrentTab(3);
		Phone.idle();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.intent.getType());

		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
		assertTrue(Phone.waitFor(() -> CallManager.inCall));
		assertEquals(2, main.tabHost.getCurrentTab());
		assertEquals("Ann", ((TextView) main.findViewById(R.id.dialerContact)).getText().toString());
		// Spaces, brackets and the plus sign are dropped, so "+1 (555) 01" becomes "155501".
		assertEquals("155501", ((TextView) main.findViewById(R.id.EditTextPhoneNumber)).getText().toString());
		assertEquals("155501", CallManager.currentCall.number);
		// Hanging up and waiting keeps the call from outliving the test.
		CallManager.hangUpAsync();
		assertTrue(Phone.waitFor(() -> !CallManager.inCall));
	}
}
