/*
 * Runs a real call through Main and the call service, with a fake microphone that feeds a 440 Hz
 * tone at 8000 samples a second, and checks what the receiver plays and which streams are soloed.
 * The Track and Audio shadows keep those in static collections that setUp clears and the audio
 * threads fill while the test reads them. call() saves a profile, waits for registration, dials
 * and keeps the engine's send and receive threads so tearDown can stop them.
 */
package com.ixnerix.dialer.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.component.DialerState;
import com.ixnerix.dialer.CallManager;
import com.ixnerix.dialer.Main;
import com.ixnerix.dialer.Phone;
import com.ixnerix.dialer.PhoneEventReceiver;
import com.ixnerix.dialer.ckslib.CksNativeLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/** A call's microphone frames go out through the engine and its echo is played. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CallAudioTest.Track.class, CallAudioTest.Audio.class})
public class CallAudioTest {

	/** Keeps what the receiver plays. */
	@Implements(AudioTrack.class)
	public static class Track extends ShadowAudioTrack {
		/**
		 * Synchronized since the audio thread adds while the test thread reads.
		 */
		static final List<short[]> played = Collections.synchronizedList(new ArrayList<short[]>());

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			// Copied because the caller may reuse its buffer.
			played.add(Arrays.copyOfRange(data, offset, offset + size));
			return size;
		}
	}

	/** Keeps the soloed streams. */
	@Implements(AudioManager.class)
	public static class Audio extends ShadowAudioManager {
		static final Set<Integer> soloed = Collections.synchronizedSet(new HashSet<Integer>());

		@Implementation
		protected void setStreamSolo(int streamType, boolean state) {
			if (state) {
				soloed.add(streamType);
			} else {
				soloed.remove(streamType);
			}
		}
	}

	/** Microphone reads so far; the microphone says a 440 Hz tone in real time. */
	private final AtomicInteger reads = new AtomicInteger();
	private AudioSendThread sender;
	private AudioReceiver receiver;

	@Before
	public void setUp() {
		Track.played.clear();
		Audio.soloed.clear();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// The sample index runs on across reads so the tone has no break; with 80-sample
				// reads the third read starts at 160.
				int start = reads.getAndIncrement() * size;
				for (int i = 0; i < size; i++) {
					data[offset + i] = (short) (4000 * Math.sin(2 * Math.PI * 440 * (start + i) / 8000.0));
				}
				try {
					// size / 8 ms is how long size samples last at 8000 Hz, 10 ms for 80, so the
					// microphone keeps real time.
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
	}

	@After
	public void tearDown() throws InterruptedException {
		if (sender != null) { // a call left up would go on into the next test
			sender.running = false;
			receiver.running = false;
			// Waits up to 5 s for each thread so both are gone before the shared shadows are
			// cleared.
			sender.join(5000);
			receiver.join(5000);
		}
		ShadowAudioRecord.clearSource();
		Phone.reset();
	}

	private AudioEngine call() {
		Phone.saveProfile("bob", "pw");
		Main main = Phone.launch().get();
		// Registration must finish before dialing.
		assertTrue(Phone.waitFor(() -> CallManager.callState == DialerState.ERegistered));
		CallManager manager = PhoneEventReceiver.startCallService(main);
		manager.dialAsync("5551234");
		assertTrue(Phone.waitFor(() -> CallManager.callState == DialerState.ECallEstablished));
		AudioEngine engine = (AudioEngine) manager.callProgress;
		sender = engine.sender;
		receiver = engine.receiver;
		return engine;
	}

	@Test
	public void echoIsPlayedAndHangUpStopsAudio() {
		call();
		assertEquals(1, AudioReceiver.established);
		assertTrue(Phone.waitFor(() -> Track.played.size() >= 60));

		double energy = 0;
		int crossings = 0, count = 0;
		short previous = 0;
		// Skips the first 20 frames while the codec settles and measures the next 40: 3200
		// samples, or 0.4 s.
		for (short[] frame : Track.played.subList(20, 60)) {
			assertEquals(80, frame.length); // one 10-byte frame each
			for (short sample : frame) {
				energy += sample * (double) sample;
				crossings += (previous < 0) != (sample < 0) ? 1 : 0;
				previous = sample;
				count++;
			}
		}
		// A tone crosses zero twice per period, so the frequency is crossings / 2 over count /
		// 8000 seconds; a 440 Hz tone gives about 352 crossings in 0.4 s.
		assertEquals(440, crossings / 2.0 / (count / 8000.0), 30);
		// The source's amplitude of 4000 gives an RMS near 2828; more than 2000 means the echo
		// kept most of its loudness.
		assertTrue(Math.sqrt(energy / count) > 2000);

		AudioSendThread.restartRequested = true; // the recorder is built anew, the ring stream soloed
		assertTrue(Phone.waitFor(() -> Audio.soloed.contains(AudioManager.STREAM_RING)));
		AudioManager audio = (AudioManager) PhoneEventReceiver.appContext.getSystemService(Context.AUDIO_SERVICE);
		// Set here so the next assertions show hang-up putting the mode back to normal.
		audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
		CallManager.hangUpAsync();
		assertTrue(Phone.waitFor(() -> !sender.isAlive() && !receiver.isAlive()));
		assertEquals(DialerState.ERegistered, CallManager.callState);
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertTrue(Audio.soloed.isEmpty());

		// Direction 0 both sends and receives
		AudioEngine both = new AudioEngine(CallManager.nativeLibrary);
		sender = both.sender;
		receiver = both.receiver;
		both.start(0);
		assertTrue(both.isSending() && both.isReceiving());
	}

	@Test
	public void loopBackSendsNothing() {
		Phone.prefs().edit().putBoolean("enable_loop_back", true).commit();
		AudioEngine engine = call();
		assertTrue(Phone.waitFor(() -> reads.get() > 50));
		assertTrue(engine.isSending() && engine.isReceiving());
		// With loop back the microphone runs, yet nothing is played and no RTP packet is queued.
		assertTrue(Track.played.isEmpty());
		assertTrue(CksNativeLibrary.rtpQueue.isEmpty());
	}
}
