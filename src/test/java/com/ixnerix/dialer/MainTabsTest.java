package com.ixnerix.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.os.SystemClock;
import android.support.a.a.i;
import android.support.a.a.j;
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

/** Jobs 1, 11 and 12: the tabs at start, the More menu over Settings and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	private Main main;

	@After
	public void tearDown() {
		Phone.reset();
	}

	/** Taps a tab's indicator as a finger does. */
	private void tap(int tab) {
		View v = main.tabHost.getTabWidget().getChildAt(tab);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		Phone.idle();
	}

	private j shown(String tag) {
		j fragment = main.b_3.a(tag);
		return fragment == null || fragment.K ? null : fragment;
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
		assertSame(content, shown("Settings").S.getParent());
		assertNull(main.b_3.a("History"));
		assertNull(main.b_3.a("More"));

		tap(2);
		assertEquals(1, main.tabHost.getCurrentTab());
		assertNull(main.b_3.a("Dialer"));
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
		j settings = shown("Settings");
		j more = shown("More");
		ViewGroup content = (ViewGroup) settings.S.getParent();
		assertTrue(content.indexOfChild(more.S) > content.indexOfChild(settings.S));

		// VAS takes the menu away and leaves the settings form
		more.S.findViewById(R.id.more_vas).performClick();
		Phone.idle();
		assertNull(shown("More"));
		assertNotNull(main.findViewById(R.id.username));

		main.onBackPressed();
		Phone.idle();
		assertSame(more, shown("More"));

		main.onBackPressed();
		Phone.idle();
		assertNull(shown("More"));
		assertEquals(2, main.tabHost.getCurrentTab());
		assertNotNull(shown("Dialer"));
	}

	private i backOnDialer() {
		main.onBackPressed();
		Phone.idle();
		i dialog = (i) main.b_3.a("dialog");
		assertTrue(dialog.f.isShowing());
		return dialog;
	}

	@Test
	public void exitAsksAndOnlyExitEndsTheApp() {
		Phone.saveProfile("bob", "pw");
		main = Phone.launch().get();

		i dialog = backOnDialer();
		dialog.f.findViewById(R.id.closeBtn).performClick();
		Phone.idle();
		assertNull(dialog.f);
		assertNull(main.b_3.a("dialog"));

		dialog = backOnDialer();
		assertEquals("Cancel", ((android.widget.Button) dialog.f.findViewById(R.id.noButton)).getText());
		dialog.f.findViewById(R.id.noButton).performClick();
		Phone.idle();
		assertNull(main.b_3.a("dialog"));
		assertFalse(main.isFinishing());
		assertNotNull(Phone.service);

		dialog = backOnDialer();
		dialog.f.findViewById(R.id.yesButton).performClick();
		Phone.runServices();
		assertTrue(main.isFinishing());
		assertNull(Phone.service);
		assertFalse(IxneRixService.running);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
