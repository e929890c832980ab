/*
 * Hands store versions straight to VersionCheckTask.onPostExecute and checks which dialog, store
 * link or toast follows; the installed version is 3.8.0, as the About test shows. The skip choice
 * is kept in preferences, so the order of the steps in the first test matters.
 */
package com.ixnerix.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnerix.sharp.dialer.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The store update check behind the integrity check, whose dialog stops the normal path: the
 * store's version is handed on as VersionCheckTask does; and the About screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@After
	public void tearDown() {
		Phone.reset();
	}

	private static AlertDialog storeHas(Main main, String version) {
		new VersionCheckTask(main).onPostExecute(version);
		// Advances the main looper by three seconds so any dialog the task posts is shown before
		// the latest one is read.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionAsksOnceUnlessSkipped() {
		Main main = Phone.launch().get();
		AlertDialog internalError = ShadowAlertDialog.getLatestAlertDialog();
		// 3.7 is older, so no dialog opens and the latest is still the integrity check's.
		assertSame(internalError, storeHas(main, "3.7"));

		// 3.10 must count as newer than 3.8.0, so the parts compare as numbers; as strings 3.10
		// would sort below 3.8.
		AlertDialog update = storeHas(main, "3.10");
		assertEquals("New Update Available", shadowOf(update).getTitle().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ixnerix.sharp.dialer", store.getDataString());

		AlertDialog again = storeHas(main, "3.10");
		// Going to the store records nothing, so the same version asks again with a new dialog.
		assertTrue(again != update && again.isShowing());
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Phone.idle();
		assertEquals("3.10", Phone.prefs().getString("lastdialerversionupdate", ""));
		// Once skipped, the same version opens no dialog and only a toast says a version is
		// available.
		assertSame(again, storeHas(main, "3.10"));
		assertEquals("New Version Available!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsVersion() {
		Phone.saveProfile("bob", "pw");
		Main main = Phone.launch().get();
		main.tabHost.setCurrentTab(1);
		Phone.idle();
		main.findViewById(R.id.more_about).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// A started activity is only recorded, so AboutActivity is built from the recorded intent.
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Sharp\nVersion 3.8.0", text.getText().toString());
	}
}
