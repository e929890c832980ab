/*
 * Encodes a continuous 440 Hz tone at 8000 samples a second in 80-sample frames and decodes each
 * frame back, then compares pitch by zero crossings and loudness by the energy ratio.
 */
package com.ixnerix.dialer.codecs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class G729Test {

	/** A 440 Hz tone sent through the coder frame by frame comes back at its pitch and loudness. */
	@Test
	public void toneRoundTripKeepsPitchAndLoudness() {
		G729 codec = new G729();
		codec.open();
		short[] tone = new short[80];
		byte[] frame = new byte[10];
		short[] decoded = new short[80];
		double inEnergy = 0, outEnergy = 0;
		int crossings = 0, counted = 0;
		short previous = 0;
		for (int f = 0; f < 100; f++) {
			for (int i = 0; i < 80; i++) {
				tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (f * 80 + i) / 8000.0));
			}
			// 80 samples become 10 bytes, which decode back to 80.
			assertEquals(10, codec.encode(tone, 0, frame, 80));
			assertEquals(80, codec.decode(frame, decoded, 10));
			if (f < 20) {
				continue; // the coder settles in
			}
			for (int i = 0; i < 80; i++) {
				inEnergy += tone[i] * (double) tone[i];
				outEnergy += decoded[i] * (double) decoded[i];
				if ((previous < 0) != (decoded[i] < 0)) {
					crossings++;
				}
				previous = decoded[i];
				counted++;
			}
		}
		codec.close();
		// 80 measured frames make 6400 samples, or 0.8 s, so 440 Hz gives about 704 crossings.
		assertEquals(440, crossings / 2.0 / (counted / 8000.0), 20);
		assertEquals(1.0, Math.sqrt(outEnergy / inEnergy), 0.25);
	}
}
