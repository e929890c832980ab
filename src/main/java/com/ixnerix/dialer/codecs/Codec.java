/*
 * Declares an audio codec that converts between encoded bytes and 16-bit linear samples one frame
 * at a time, with open, close and sample-rate calls.
 */
package com.ixnerix.dialer.codecs;

public interface Codec {

  public abstract void open();

  public abstract void close();

  public abstract int decode(byte[] encoded, short[] lin, int frameSize);

  public abstract int encode(short[] lin, int offset, byte[] encoded, int frameSize);

  public abstract int getSampleRate();

}
