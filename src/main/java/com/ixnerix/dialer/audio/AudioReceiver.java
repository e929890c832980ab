package com.ixnerix.dialer.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.KeyEvent;

import com.ixnerix.dialer.IncallActivity;
import com.ixnerix.dialer.PhoneEventReceiver;
import com.ixnerix.dialer.ckslib.CksNativeLibrary;
import com.ixnerix.dialer.codecs.Codec;

import java.util.concurrent.TimeUnit;

/**
 * Takes the received RTP frames from the native library's queue while running is true, decodes
 * them with the codec and plays them on the call stream.
 */
public final class AudioReceiver extends Thread {

	/**
	 * Set to 1 by CallManager when the call is established; reset clears it.
	 */
	public static volatile int established = 0;

	Codec codec;
	/**
	 * Volatile because another thread clears it. The loop notices within one 100 ms poll.
	 */
	volatile boolean running = false;

	/**
	 * The frames come through the library's static rtpQueue, so the library itself is not kept.
	 */
	public AudioReceiver(Codec codec, CksNativeLibrary nativeLibrary) {
		this.codec = codec;
	}

	/**
	 * Called as sending starts: forgets the established flag and any frames still queued.
	 */
	public static void reset() {
		// Emptying the queue before sending starts keeps frames of an earlier call out of the new
		// one.
		established = 0;
		CksNativeLibrary.rtpQueue.clear();
	}

	/**
	 * Volume up raises and any other key lowers the call stream's volume.
	 */
	public static void onVolumeKey(int keyCode) {
		// Until PhoneEventReceiver has set appContext, volume keys are ignored.
		if (PhoneEventReceiver.appContext != null) {
			AudioManager audio = (AudioManager) PhoneEventReceiver.appContext.getSystemService(Context.AUDIO_SERVICE);
			audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
		}
	}

	@Override
	public final void run() {
		// Playback runs at urgent-audio priority so frames are written without delay.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		int bufferSize = AudioTrack.getMinBufferSize(codec.getSampleRate(),
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// A minimum of at most 4096 bytes is raised to 6144 bytes: 3072 16-bit samples, 384 ms at
		// G729's 8 kHz. Larger minimums are kept.
		if (bufferSize <= 4096) {
			bufferSize = 6144;
		}
		AudioTrack track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, codec.getSampleRate(),
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
				AudioTrack.MODE_STREAM);
		track.play();
		// PhoneEventReceiver.appContext must be set before this thread starts.
		AudioManager audio = (AudioManager) PhoneEventReceiver.appContext.getSystemService(Context.AUDIO_SERVICE);

		// 1600 samples is 200 ms at 8 kHz. G729.decode fills at most 20 frames of 80 samples into
		// it.
		short[] lin = new short[1600];
		while (running) {
			// The speaker button's state is followed while the call plays.
			if (audio.isSpeakerphoneOn() != IncallActivity.speakerOn) {
				audio.setSpeakerphoneOn(IncallActivity.speakerOn);
			}
			AudioBuffer buffer;
			try {
				// The timeout lets the loop see running go false when no frames come.
				buffer = CksNativeLibrary.rtpQueue.poll(100, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				// An interrupt ends playback just as running going false does.
				break;
			}
			if (buffer != null) {
				int samples = codec.decode(buffer.data, lin, buffer.length);
				// A zero result, from a closed codec or less than one frame, writes nothing.
				if (samples > 0) {
					track.write(lin, 0, samples);
				}
			}
		}

		// The track is stopped and released on every way out of the loop.
		track.stop();
		track.release();
	}
}
