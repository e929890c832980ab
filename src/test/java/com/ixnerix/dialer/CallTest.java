/*
 * Robolectric tests that drive a signed-in Main and the in-call screen through whole calls.
 * Helpers dial "555" on the dialpad, wait on CallManager's state, reopen the newest IncallActivity
 * the app started, and after hang-up read the call's row from the call-log database. The engine's
 * recorded mute, DTMF and hold values, the audio manager and the button icons show the effect of
 * each control. Phone-state broadcasts exercise the app's reaction to the device's own calls.
 */
package com.ixnerix.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.component.DialerState;
import com.ixnerix.dialer.calllog.CallLogDatabase;
import com.ixnerix.sharp.dialer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calls out and in, the in-call controls and the phone's own events. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

	private IncallActivity incall;

	@After
	public void tearDown() {
		Phone.reset();
	}

	/** Main, signed in, with "555" dialled from the dialpad; the far end answers. */
	private void dial() {
		SignInTest.signIn("5551234");
		for (int i = 0; i < 3; i++) {
			SignInTest.main.findViewById(R.id.five).performClick();
		}
		SignInTest.main.findViewById(R.id.btnCall).performClick();
		assertEquals("Connected", shown(DialerState.ECallEstablished, R.id.incall_state));
		assertEquals("555", text(R.id.incall_number));
	}

	/** Waits for the call state and opens the in-call screen the app last asked for. */
	private String shown(DialerState state, int id) {
		// The state changes off the test thread, so it is polled; all started intents are then
		// drained so that only the newest in-call request is opened.
		assertTrue(Phone.waitFor(() -> CallManager.callState == state));
		Intent intent, last = null;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			last = intent;
		}
		assertEquals(IncallActivity.class.getName(), last.getComponent().getClassName());
		// setup runs the activity through create, start and resume with that intent, replacing any
		// earlier screen held in incall.
		incall = Robolectric.buildActivity(IncallActivity.class, last).setup().get();
		return text(id);
	}

	private String text(int id) {
		return ((TextView) incall.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		incall.findViewById(id).performClick();
		Phone.idle();
	}

	private int icon(int id) {
		return shadowOf(((ImageButton) incall.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Ends the call and reads its call-log row: type, number and duration. */
	private long[] hangUpAndLog(String number) {
		click(R.id.button_end_call);
		assertEquals("Disconnected", shown(DialerState.ERegistered, R.id.incall_state));
		CallLogDatabase db = new CallLogDatabase(RuntimeEnvironment.getApplication()).open();
		// Rows are matched by number, and only the first match is read.
		Cursor row = db.database.rawQuery("SELECT type, duration FROM calllog WHERE number = ?", new String[] {number});
		assertTrue(row.moveToFirst());
		long[] log = {row.getInt(0), row.getLong(1)};
		row.close();
		db.close();
		return log;
	}

	@Test
	public void dialsAndHangsUp() throws Exception {
		dial();
		// Lets the call run briefly before hanging up, so the logged duration asserted below can
		// be positive.
		Thread.sleep(50);
		long[] log = hangUpAndLog("555");
		// A dialled call is expected with type 2, and a received one with type 1 in the incoming
		// test.
		assertEquals(2, log[0]);
		assertTrue(log[1] > 0);
	}

	@Test
	public void inCallControls() {
		dial();
		click(R.id.mic);
		assertTrue(SignInTest.engine().muted);
		click(R.id.mic);
		assertFalse(SignInTest.engine().muted);

		// Opens the DTMF pad; the engine records the keys in the order pressed, so 1 then # give
		// "1#".
		click(R.id.dtmf);
		click(R.id.one);
		click(R.id.pound);
		assertEquals("1#", SignInTest.engine().dtmf.toString());
		incall.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.GONE, incall.findViewById(R.id.dtmfpad).getVisibility());

		AudioManager audio = (AudioManager) incall.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 3, one volume-down and then one volume-up should bring the stream back to
		// 3.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
		incall.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		incall.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

		// The speakerphone is switched by the audio receive loop, which follows
		// IncallActivity.speakerOn on each pass, so the test polls rather than checking at once.
		click(R.id.speaker);
		assertEquals(R.drawable.incall_speaker, icon(R.id.speaker));
		assertTrue(Phone.waitFor(audio::isSpeakerphoneOn));
		click(R.id.btooth);
		assertEquals(R.drawable.incall_btooth2, icon(R.id.btooth));
		click(R.id.speaker);
		assertTrue(Phone.waitFor(() -> !audio.isSpeakerphoneOn()));
		// With the speaker off and bluetooth toggled back, the buttons are expected to show
		// incall_speaker2 and incall_btooth.
		click(R.id.btooth);
		assertEquals(R.drawable.incall_speaker2, icon(R.id.speaker));
		assertEquals(R.drawable.incall_btooth, icon(R.id.btooth));
	}

	@Test
	public void incomingCallIsAcceptedAndLoggedAsReceived() {
		SignInTest.signIn("5551234");
		// The network's act: a call comes in
		CallManager.nativeLibrary.UpdateDialerState(DialerState.ECallReceiving.code, "5550000", 7);
		assertEquals("Ringing...", shown(DialerState.ECallReceiving, R.id.incall_state));
		assertEquals("5550000", text(R.id.incall_number));
		click(R.id.button_accept_call);
		assertEquals("Connected", shown(DialerState.ECallEstablished, R.id.incall_state));
		assertEquals(1, hangUpAndLog("5550000")[0]);
	}

	/** The More menu dials the operator's IVR number and opens the store page. */
	@Test
	public void moreMenuDialsTheIvrAndOpensTheStore() {
		SignInTest.signIn("5551234");
		// Tab 1 holds the More menu; idling lets its fragment be attached before its views are
		// looked up.
		SignInTest.main.tabHost.setCurrentTab(1);
		Phone.idle();
		SignInTest.main.findViewById(R.id.more_ivr).performClick();
		assertEquals("100", shown(DialerState.ECallEstablished, R.id.incall_number));
		hangUpAndLog("100");

		SignInTest.main.findViewById(R.id.more_check_update).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.ixnerix.sharp.dialer", store.getDataString());
	}

	private static void phoneState(String state) {
		// Sends the phone-state broadcast with the state in its "state" extra, then idles so the
		// receivers run.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", state));
		Phone.idle();
	}

	@Test
	public void phoneEvents() {
		dial();
		// A ringing device call puts ours on hold and a return to idle takes it off; regained
		// connectivity leaves the call up, while going off-hook ends it.
		phoneState("RINGING");
		assertTrue(SignInTest.engine().held);
		phoneState("IDLE");
		assertFalse(SignInTest.engine().held);
		Phone.connectivity(true); // back during a call
		assertEquals(DialerState.ECallEstablished, CallManager.callState);
		phoneState("OFFHOOK");
		assertTrue(Phone.waitFor(() -> CallManager.callState == DialerState.ERegistered && !CallManager.inCall));

		// With no call, losing connectivity shows Unregistered on the dialer and regaining it
		// shows Registered again.
		Phone.connectivity(false);
		assertTrue(SignInTest.shows(R.id.dialerState, "Unregistered"));
		Phone.connectivity(true);
		assertTrue(SignInTest.shows(R.id.dialerState, "Registered"));
	}
}
