/*
 * Builds one G729 codec that a sender and a receiver share, lets callers start either side by
 * direction, and stops both together. Failures during construction are only logged, so a side may
 * stay null; its start call then does nothing and its status call reports false. stop clears each
 * side's running flag and drops the reference, so calling start on the same engine afterwards has
 * no effect.
 */
package com.ixnerix.dialer.audio;

import android.util.Log;

import com.ixnerix.dialer.ckslib.CksNativeLibrary;
import com.ixnerix.dialer.codecs.Codec;
import com.ixnerix.dialer.codecs.G729;

public final class AudioEngine implements AudioControl {
	
	int sampleRate = 8000;
	int channels = 1;
	int frameSize = 160; // 20 ms at 8 kHz
	int packetTime = 50;
	  
	boolean paused = false;
	boolean muted = false;

	AudioSendThread sender = null;
	AudioReceiver receiver = null;
	RtpSocket stream = null;
	
	int mode;

	public static long sentCount = 0;
	public static long receivedCount = 0;
	public static long lostCount = 0;
	public static long droppedCount = 0;
	public static long errorCount = 0;

	public AudioEngine(CksNativeLibrary ckslib) {
	
		Codec codec = new G729();
		packetTime = 50;

		try {
		  mode = 0;
		  
		  // A mode of 0 passes both sign tests below, so both sender and receiver are built; a
		  // positive mode would build only the sender and a negative mode only the receiver.
		  if (mode >= 0)
			  sender = new AudioSendThread(codec, ckslib);
		  
		  if (mode <= 0) 
		  {
			  stream = null;
			  receiver = new AudioReceiver(codec, ckslib);
		  }
		  
		  codec.open();
		} catch (Exception e) {
		  Log.e("JAudioLauncher", String.valueOf(e.getMessage()));
		}
	}

	@Override
	public final boolean stop() {
		if (sender != null) {
			sender.running = false;
			sender = null;
		}
		if (receiver != null) {
			receiver.running = false;
			receiver = null;
		}
		if (stream != null)
			stream.close();
    
		return true;
	}

	@Override
	public final boolean start(int direction) {
  
		try {
		
			// Direction follows the same sign rule as mode: 1 starts only sending, -1 only
			// receiving and 0 both, and a side that is already running is left alone.
			if (direction >= 0)
				if (sender != null)
					if (!sender.running) {
						sender.running = true;
						sender.start();
					}
	  
			if (direction <= 0)
				if (receiver != null)
					if (!receiver.running) {
						receiver.running = true;
						receiver.start();
					}
		} catch (IllegalThreadStateException e) {
			Log.e("Error", "Thread already started " + direction);
		}
	  
		return true;
	}

	@Override
	public final boolean isSending() {
		return (sender != null) ? sender.running : false;
	}

	@Override
	public final boolean isReceiving() {
		return (receiver != null) ? receiver.running : false;
	}

}
