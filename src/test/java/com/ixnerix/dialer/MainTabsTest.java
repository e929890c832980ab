/*
 * Opens Main through the Phone helper and checks which tab is current and which fragments are
 * attached, looked up by tag, as tabs are tapped and Back is pressed. Each test sets the shared
 * main field from Phone.launch, and tearDown resets the static call service state. Without a
 * profile the app opens restricted on Settings; with one it opens on the Dialer, and Back there
 * brings up an exit dialog.
 */
package com.ixnerix.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixnerix.sharp.dialer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The tabs at start, the More menu over Settings and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	private Main main;

	@After
	public void tearDown() {
		// Phone.service is static, so it must be cleared here or the next test would find this
		// test's service.
		Phone.reset();
	}

	/** Taps a tab's indicator as a finger does. */
	private void tap(int tab) {
		View v = main.tabHost.getTabWidget().getChildAt(tab);
		// Down and up share one down time, with the up 50 ms later at (1, 1) inside the indicator,
		// so the widget's own touch handling decides whether the tab changes.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Runs the fragment transactions that the tab change posted.
		Phone.idle();
	}

	private Fragment shown(String tag) {
		Fragment fragment = main.getFragmentManager().findFragmentByTag(tag);
		// A detached fragment still answers to its tag, so it counts as not shown.
		return fragment == null || fragment.isDetached() ? null : fragment;
	}

	@Test
	public void noProfileOpensOnSettingsWithTabsLocked() {
		main = Phone.launch().get();
		// The four tabs, under the integrity check's dialog (the placeholder icon is not known)
		assertEquals(4, main.tabHost.getTabWidget().getTabCount());
		assertEquals("Internal Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(1, main.tabHost.getCurrentTab());
		assertTrue(main.restricted);
		ViewGroup content = main.findViewById(android.R.id.tabcontent);
		assertSame(content, shown("Settings").getView().getParent());
		assertNull(main.getFragmentManager().findFragmentByTag("History"));
		assertNull(main.getFragmentManager().findFragmentByTag("More"));

		// While restricted, tapping the Dialer tab keeps Settings current and never creates the
		// Dialer fragment.
		tap(2);
		assertEquals(1, main.tabHost.getCurrentTab());
		assertNull(main.getFragmentManager().findFragmentByTag("Dialer"));
	}

	@Test
	public void moreMenuOverSettingsOnceAProfileExists() {
		Phone.saveProfile("bob", "pw");
		main = Phone.launch().get();
		assertEquals(2, main.tabHost.getCurrentTab());
		assertFalse(main.restricted);
		assertNotNull(shown("Dialer"));

		tap(1);
		assertEquals(1, main.tabHost.getCurrentTab());
		assertNull(shown("Dialer"));
		Fragment settings = shown("Settings");
		Fragment more = shown("More");
		ViewGroup content = (ViewGroup) settings.getView().getParent();
		// More is added after Settings in the same container, so it is drawn above it.
		assertTrue(content.indexOfChild(more.getView()) > content.indexOfChild(settings.getView()));

		// VAS takes the menu away and leaves the settings form
		more.getView().findViewById(R.id.more_vas).performClick();
		Phone.idle();
		assertNull(shown("More"));
		assertNotNull(main.findViewById(R.id.username));

		// Back undoes VAS and returns the same More instance.
		main.onBackPressed();
		Phone.idle();
		assertSame(more, shown("More"));

		main.onBackPressed();
		Phone.idle();
		assertNull(shown("More"));
		// A second Back leaves Settings for the Dialer tab.
		assertEquals(2, main.tabHost.getCurrentTab());
		assertNotNull(shown("Dialer"));
	}

	/**
	 * Presses Back with the Dialer current and returns the exit dialog, asserting that it is
	 * showing.
	 */
	private DialogFragment backOnDialer() {
		main.onBackPressed();
		Phone.idle();
		DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
		assertTrue(dialog.getDialog().isShowing());
		return dialog;
	}

	@Test
	public void exitAsksAndOnlyExitEndsTheApp() {
		Phone.saveProfile("bob", "pw");
		main = Phone.launch().get();

		DialogFragment dialog = backOnDialer();
		dialog.getDialog().findViewById(R.id.closeBtn).performClick();
		Phone.idle();
		// Close dismisses the dialog and removes its fragment.
		assertNull(dialog.getDialog());
		assertNull(main.getFragmentManager().findFragmentByTag("dialog"));

		dialog = backOnDialer();
		assertEquals("Cancel", ((android.widget.Button) dialog.getDialog().findViewById(R.id.noButton)).getText());
		dialog.getDialog().findViewById(R.id.noButton).performClick();
		Phone.idle();
		assertNull(main.getFragmentManager().findFragmentByTag("dialog"));
		assertFalse(main.isFinishing());
		// Cancel leaves the activity running and the call service alive.
		assertNotNull(Phone.service);

		dialog = backOnDialer();
		dialog.getDialog().findViewById(R.id.yesButton).performClick();
		// runServices carries out the stop the app asked for, which destroys the service and
		// clears Phone.service.
		Phone.runServices();
		assertTrue(main.isFinishing());
		assertNull(Phone.service);
		assertFalse(IxneRixService.running);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
