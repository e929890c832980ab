/*
 * Robolectric tests of the service's ongoing notification, read back through the notification
 * manager shadow and inflated from its content view. One follows a launch through registration, a
 * call and its hang-up, checking the state text and that the call-time view is visible only while
 * the call is connected. The other starts the service with a state but no text, destroys it, and
 * checks that its wake lock is no longer held.
 */
package com.ixnerix.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.component.DialerState;
import com.ixnerix.sharp.dialer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** The status notification shows the dialer state, and the call timer only with a base. */
@RunWith(RobolectricTestRunner.class)
public class IxneRixServiceTest {

	@After
	public void tearDown() {
		Phone.reset();
	}

	private static Notification status() {
		Context app = RuntimeEnvironment.getApplication();
		// The notification is looked up by the id R.string.service_running, and is null until it
		// is posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.service_running);
	}

	private static View shown() {
		Context app = RuntimeEnvironment.getApplication();
		// Applying the RemoteViews into a new FrameLayout inflates what the notification would
		// show.
		return status().contentView.apply(app, new FrameLayout(app));
	}

	private static String state() {
		// Returns an empty string while no notification exists, so waitFor can poll from the
		// start.
		return status() == null ? "" : ((TextView) shown().findViewById(R.id.dialerState)).getText().toString();
	}

	@Test
	public void notificationShowsStateAndCallTimer() {
		Phone.saveProfile("bob", "pw");
		Main main = Phone.launch().get();
		assertTrue(Phone.waitFor(() -> state().equals("Registered")));
		assertEquals(View.INVISIBLE, shown().findViewById(R.id.callTime).getVisibility());
		assertEquals("Registered", status().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// FLAG_NO_CLEAR means the user cannot clear the notification away.
		assertTrue((status().flags & Notification.FLAG_NO_CLEAR) != 0);

		PhoneEventReceiver.startCallService(main).dialAsync("5551234");
		assertTrue(Phone.waitFor(() -> CallManager.callState == DialerState.ECallEstablished));
		assertTrue(Phone.waitFor(() -> state().equals("Connected")));
		assertEquals(View.VISIBLE, shown().findViewById(R.id.callTime).getVisibility());

		CallManager.hangUpAsync();
		assertTrue(Phone.waitFor(() -> state().equals("Registered")));
		assertEquals(View.INVISIBLE, shown().findViewById(R.id.callTime).getVisibility());
	}

	@Test
	public void stateWithoutTextThenDestroyReleasesLocks() {
		Intent start = new Intent().putExtra("state", DialerState.EAccessPoint.code);
		Robolectric.buildService(IxneRixService.class, start).create().startCommand(0, 1).destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Clearing it keeps a context from the destroyed service out of later tests.
		PhoneEventReceiver.appContext = null; // the service set it, and is gone
	}
}
