package com.ixnerix.dialer.codecs;

import org.jitsi.impl.neomedia.codec.audio.g729.JavaDecoder;
import org.jitsi.impl.neomedia.codec.audio.g729.JavaEncoder;

import java.util.Collections;

import javax.media.Buffer;
import javax.media.Format;
import javax.media.ResourceUnavailableException;
import javax.media.format.AudioFormat;

/**
 * G.729 at 8 kHz, handing on to the served coder of libjitsi: 80 samples make one 10-byte frame.
 * One instance is shared by the sending and the receiving thread, so each call holds the lock.
 */
public final class G729 implements Codec {

  /**
   * One frame is 10 ms at 8 kHz: 80 16-bit samples in, 10 bytes out, which is 8 kbit/s.
   */
  private static final int FRAME_SAMPLES = 80;
  private static final int FRAME_BYTES = 10;

  private JavaEncoder encoder;
  private JavaDecoder decoder;

  /** Opening an open codec keeps its coders. */
  public synchronized void open() {
    if (encoder != null) {
      return;
    }
    Format linear = new AudioFormat(AudioFormat.LINEAR, 8000, 16, 1, AudioFormat.LITTLE_ENDIAN,
        AudioFormat.SIGNED);
    Format g729 = new AudioFormat(AudioFormat.G729_RTP, 8000, Format.NOT_SPECIFIED, 1);
    try {
      encoder = new JavaEncoder();
      encoder.setInputFormat(linear);
      encoder.setOutputFormat(g729);
      // One frame per output buffer instead of the coder's default two.
      encoder.setAdvancedAttributes(Collections.singletonMap("ptime", "10"));
      encoder.open();
      decoder = new JavaDecoder();
      decoder.setInputFormat(g729);
      decoder.setOutputFormat(linear);
      decoder.open();
    } catch (ResourceUnavailableException e) {
      encoder = null;
      decoder = null;
    }
  }

  public synchronized void close() {
    // The encoder and decoder are set and cleared together, so checking one covers both.
    if (encoder != null) {
      encoder.close();
      decoder.close();
      encoder = null;
      decoder = null;
    }
  }

  /** Decodes the whole frames among the first size bytes; returns the number of samples. */
  public synchronized int decode(byte[] encoded, short[] lin, int size) {
    // Only whole frames that also fit in lin are decoded. For example, 35 bytes into 1600 samples
    // gives 3 frames, or 240 samples.
    int frames = Math.min(size / FRAME_BYTES, lin.length / FRAME_SAMPLES);
    if (decoder == null || frames < 1) {
      return 0;
    }
    Buffer in = new Buffer();
    in.setData(encoded);
    // Bytes of a trailing partial frame are left out of the input.
    in.setLength(frames * FRAME_BYTES);
    Buffer out = new Buffer();
    decoder.process(in, out);
    byte[] pcm = (byte[]) out.getData();
    // The output is 16-bit little-endian, two bytes per sample.
    int samples = out.getLength() / 2;
    for (int i = 0; i < samples; i++) {
      // The low byte is masked to stay unsigned, while the high byte keeps its sign. For example,
      // 0x34, 0xFE gives 0xFE34 = -460.
      lin[i] = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
    }
    return samples;
  }

  /** Encodes the 80 samples at offset into one 10-byte frame; returns the encoded length. */
  public synchronized int encode(short[] lin, int offset, byte[] encoded, int frameSize) {
    // Returns 0 while the codec is not open.
    if (encoder == null) {
      return 0;
    }
    // Little-endian, to match the linear input format set in open.
    byte[] pcm = new byte[FRAME_SAMPLES * 2];
    for (int i = 0; i < FRAME_SAMPLES; i++) {
      // offset + 80 must lie within lin.
      pcm[2 * i] = (byte) lin[offset + i];
      pcm[2 * i + 1] = (byte) (lin[offset + i] >> 8);
    }
    Buffer in = new Buffer();
    in.setData(pcm);
    in.setLength(pcm.length);
    Buffer out = new Buffer();
    encoder.process(in, out);
    // encoded must hold at least 10 bytes. Only one frame is copied, since open asked for one
    // frame per output buffer.
    System.arraycopy((byte[]) out.getData(), 0, encoded, 0, FRAME_BYTES);
    return FRAME_BYTES;
  }

  /** The sample rate: AudioSendThread records at this rate. */
  public int getSampleRate() {
    return 8000;
  }

}
