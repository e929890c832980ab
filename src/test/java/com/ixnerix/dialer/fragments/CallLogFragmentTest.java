/*
 * Writes call rows straight into the call log database, opens Main on the History tab and checks
 * each filter's list, a tapped row filling the Dialer, and the clear items of the options menu.
 * Each list check polls the adapter count through Phone.waitFor until it reaches the expected
 * value.
 */
package com.ixnerix.dialer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnerix.dialer.Main;
import com.ixnerix.dialer.Phone;
import com.ixnerix.dialer.calllog.CallLogDatabase;
import com.ixnerix.sharp.dialer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The call history lists, a tapped row on the dialer and the clear menu. */
@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentTest {

	private Main main;
	private CallLogFragment log;

	@After
	public void tearDown() {
		Phone.reset();
	}

	/**
	 * Inserts into the calllog table directly, without the app's own logging.
	 */
	private static void call(CallLogDatabase db, String name, String number, int type, long duration, long date) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("number", number);
		values.put("type", type);
		values.put("duration", duration);
		values.put("date", date);
		db.database.insert("calllog", null, values);
	}

	/** Shows a tab of the log and returns the numbers listed, newest first. */
	private String list(int tab, int count) {
		// Clicks the filter button with the given id, waits until the adapter holds count rows,
		// and joins each row's first line in adapter order.
		log.getView().findViewById(tab).performClick();
		assertTrue(Phone.waitFor(() -> log.adapter.getCount() == count));
		ListView list = log.getView().findViewById(R.id.log_list);
		StringBuilder numbers = new StringBuilder();
		for (int i = 0; i < count; i++) {
			View row = log.adapter.getView(i, null, list);
			numbers.append(((TextView) row.findViewById(R.id.line1)).getText()).append(' ');
		}
		return numbers.toString().trim();
	}

	/**
	 * Builds the options menu through Main and selects each item with a matching title; if none
	 * matches, nothing is selected and the wait fails with the title as its message.
	 */
	private void menu(String title, int count) {
		Menu menu = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().equals(title)) {
				main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}
		}
		assertTrue(title, Phone.waitFor(() -> log.adapter.getCount() == count));
	}

	@Test
	public void historyListsFillsDialerAndClears() {
		Phone.saveProfile("bob", "pw");
		CallLogDatabase db = new CallLogDatabase(RuntimeEnvironment.getApplication()).open();
		long now = System.currentTimeMillis();
		// The rows are one second apart with Ann's newest, so the all list reads Ann first.
		call(db, "Ann", "111", 2, 65000, now - 1000);
		call(db, "", "222", 3, 0, now - 2000);
		call(db, "Cy", "333", 1, 5000, now - 3000);
		call(db, "", "444", 2, 0, now - 4000);
		db.close();

		main = Phone.launch().get();
		main.tabHost.setCurrentTab(0);
		Phone.idle();
		log = (CallLogFragment) main.getFragmentManager().findFragmentByTag("History");
		assertTrue(Phone.waitFor(() -> log.adapter.getCount() == 4));

		// The first line shows the name, or the number when the name is empty, as 222 and 444
		// show.
		assertEquals("Ann", list(R.id.dialedLog, 1));
		assertEquals("222", list(R.id.missedLog, 1));
		assertEquals("Ann 222 Cy 444", list(R.id.allLog, 4));
		ListView list = log.getView().findViewById(R.id.log_list);
		View row = log.adapter.getView(0, null, list);
		// 65000 ms is 65 s, shown as 00:01:05.
		assertEquals("00:01:05", ((TextView) row.findViewById(R.id.duration)).getText().toString());

		// a tapped row goes on the dialer
		list.performItemClick(row, 0, 0);
		Phone.idle();
		assertEquals(2, main.tabHost.getCurrentTab());
		DialerFragment dialer = (DialerFragment) main.getFragmentManager().findFragmentByTag("Dialer");
		assertEquals("111", dialer.phoneNumberEdit.getText().toString());
		assertEquals("Ann", dialer.contactText.getText().toString());

		main.tabHost.setCurrentTab(0);
		Phone.idle();
		// Looked up again after the tab change instead of reusing the earlier reference.
		log = (CallLogFragment) main.getFragmentManager().findFragmentByTag("History");
		assertTrue(Phone.waitFor(() -> log.adapter.getCount() == 4));
		// Each clear removes rows of one kind, taking the count from 4 to 3, 2 and 1 and leaving
		// only 444 before Clear All.
		menu("Clear Missed", 3);
		menu("Clear Received", 2);
		menu("Clear Dialed", 1);
		assertEquals("444", list(R.id.allLog, 1));
		menu("Clear All", 0);
	}
}
