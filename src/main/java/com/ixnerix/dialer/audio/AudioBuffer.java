/*
 * Wraps a byte array together with a length copied from that array when the buffer is built.
 */
package com.ixnerix.dialer.audio;

public final class AudioBuffer {
	byte[] data;
	int length;

	public AudioBuffer(byte[] data) {
		this.data = data;
		this.length = data.length;
	}
}
