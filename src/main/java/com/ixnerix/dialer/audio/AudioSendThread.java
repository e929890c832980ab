/*
 * Captures microphone audio on its own thread and sends it frame by frame. Each pass reads 16-bit
 * mono PCM from an AudioRecord, doubles every sample with clipping, encodes the result with the
 * Codec into a small byte buffer and hands it to the native library's SendRtp. The loop runs while
 * running is true; if it is false when run starts, only the cleanup runs. Another thread can set
 * the static restartRequested so the loop tears down the recorder, switches the audio mode and
 * solos the ring stream before it builds a new recorder.
 */
package com.ixnerix.dialer.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

import com.ixnerix.dialer.CallManager;
import com.ixnerix.dialer.PhoneEventReceiver;
import com.ixnerix.dialer.PrefsHelper;
import com.ixnerix.dialer.ckslib.CksNativeLibrary;
import com.ixnerix.dialer.codecs.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AudioSendThread extends Thread {
    /**
     * The run loop reads and clears this flag; it is volatile so a value set from another thread
     * is seen on the next pass.
     */
    public static volatile boolean restartRequested = false;
    public static boolean enabled = true;
    public float gain = 2;
    Codec codec;
    int frameSize ;
    volatile boolean running = false;
    private CksNativeLibrary nativeLibrary;

    public AudioSendThread(Codec codec, CksNativeLibrary nativeLibrary) {
        this.codec = codec;
        // Only a starting value: run replaces it with 80 before any buffer is sized.
        this.frameSize = 160;
        this.nativeLibrary = nativeLibrary;
        
        // Higher gain for devices of some manufacturers
        if (Build.MANUFACTURER.toLowerCase().contains("Lenovo".toLowerCase())
                || Build.MANUFACTURER.toLowerCase().contains("Sony".toLowerCase())
                || Build.MANUFACTURER.toLowerCase().contains("Asus".toLowerCase())) {
            gain = 3;
        }
    }

    /**
     * Calls stop only on an initialized recorder, since stop on an uninitialized AudioRecord
     * throws IllegalStateException, and releases the shared effects only on that path; any
     * non-null recorder is released, and a null one is ignored.
     */
    private static void releaseRecord(android.media.AudioRecord record) {

        if (record != null && record.getState() == android.media.AudioRecord.STATE_INITIALIZED) {
            record.stop();
            record.release();
            AudioEffects.releaseEffects();
        } else if (record != null
                && record.getState() != android.media.AudioRecord.STATE_INITIALIZED) {
            record.release();
        }

    }

    /**
     * Packs the shorts little-endian, low byte first, and zeroes the source as it goes, so the
     * caller's array is cleared for the next read. Example: 0x1234 gives 0x34, 0x12, and -2 gives
     * 0xFE, 0xFF because the shift keeps the sign.
     */
    private static byte[] shortsToBytes(short[] shorts) {

        int shortArrsize = shorts.length;
        byte[] bytes = new byte[shortArrsize * 2];

        for (int i = 0; i < shortArrsize; i++) {
            bytes[i * 2] = (byte) (shorts[i] & 0x00FF);
            bytes[(i * 2) + 1] = (byte) (shorts[i] >> 8);
            shorts[i] = 0;
        }

        return bytes;

    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        AudioReceiver.reset();

        // Calculate the buffer size
        int bufferSize = android.media.AudioRecord.getMinBufferSize(codec.getSampleRate(),
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // This also catches the negative error codes that getMinBufferSize returns, so an
        // unsupported rate still gets 6144 bytes.
        if (bufferSize <= 4096) {
            bufferSize = 6144;
        }

        final int audioSource = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
        // With 80 samples per read the encoded frame buffer is 80 / 8 = 10 bytes, and buffer_temp
        // holds 160 shorts, of which only the first 80 are filled; the rest stay zero.
        frameSize = 80;

        byte[] buffer = new byte[frameSize / 8];
        short[] buffer_temp = new short[frameSize * 2];

        android.media.AudioRecord record = null;
        InputStream ins = null;
        try {
            // If the asset cannot be opened, ins stays null and the answered-call substitution
            // below is skipped.
            ins = PhoneEventReceiver.appContext.getAssets().open("alerting");
        } catch (IOException e1) {
        }

        codec.open();
        // Solo requests are counted, so each one is undone at the end.
        int soloed = 0;

        while (running) {

            // Create audio record if needed
            if (record == null || restartRequested) {
                // Any failure in this block releases the recorder and leaves it null, so the next
                // pass of the loop tries again.
                try {
                    if (restartRequested) {
                        releaseRecord(record);
                        record = null;
                        // The flag is cleared before the rebuild, so a request made during the
                        // rebuild triggers another one.
                        restartRequested = false;

                        AudioManager audio = (AudioManager) PhoneEventReceiver.appContext.getSystemService(Context.AUDIO_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        } else {
                            audio.setMode(AudioManager.MODE_IN_CALL);
                        }

                        audio.setStreamSolo(AudioManager.STREAM_RING, true);
                        soloed++;
                    }

                    // Create record
                    record = new android.media.AudioRecord(audioSource, codec.getSampleRate(),
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);


                    // Start it
                    if (record.getState() != android.media.AudioRecord.STATE_INITIALIZED) {
                        releaseRecord(record);
                        record = null;
                    }
                    if (record != null) {
                        AudioEffects.attachEffects(record);

                        // An interrupt during this sleep lands in the catch, which releases the
                        // recorder.
                        sleep(1000);
                        record.startRecording();
                        if (record.getRecordingState() != android.media.AudioRecord.RECORDSTATE_RECORDING) {
                            releaseRecord(record);
                            record = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    releaseRecord(record);
                    record = null;
                }
            }

            // Read samples from microphone
            if (record != null) {
                int read;
                // Fills at most 80 shorts at the start of buffer_temp, and read is the count
                // passed on to the encoder.
                read = record.read(buffer_temp, 0, frameSize);
                if (read == android.media.AudioRecord.ERROR_BAD_VALUE) {
                    continue;
                }

                // ..and encode the frame
                byte[] buffer_temp_byte = shortsToBytes(buffer_temp);
                int buffer_temp_len = buffer_temp_byte.length;
                // Double each sample, clipping to the 16-bit range
                for (int i = 0; i < buffer_temp_len; i = i + 2) {
                    // Rebuilds the little-endian sample (low byte masked, high byte sign-extended)
                    // and doubles it. Example: 20000 becomes 40000 and is clipped to 0x7FFF,
                    // -20000 becomes -40000 and is clipped to 0x8000, and 1000 becomes 2000,
                    // stored as 0xD0, 0x07.
                    float temp = 2.0f * ((buffer_temp_byte[i] & 0xFF) | (buffer_temp_byte[i + 1] << 8));

                    if (temp >= 32767f) {
                        buffer_temp_byte[i] = (byte) 0xFF;
                        buffer_temp_byte[i + 1] = (byte) 0x7F;
                    } else if (temp <= -32768f) {
                        buffer_temp_byte[i] = (byte) 0x00;
                        buffer_temp_byte[i + 1] = (byte) 0x80;
                    } else {
                        int itemp = (int) (temp + 0.5f);

                        buffer_temp_byte[i] = (byte) (itemp & 0xFF);
                        buffer_temp_byte[i + 1] = (byte) ((itemp >> 8) & 0xFF);
                    }
                }
                short[] samples = new short[buffer_temp_byte.length / 2];
                // The 320 bytes become 160 shorts, read back in the same little-endian order they
                // were written.
                ByteBuffer.wrap(buffer_temp_byte).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);

                codec.encode(samples, 0, buffer, read);

                if (CallManager.answered && ins != null) {
                    try {
                        // Rewinds the stream once less than a frame remains, so frame-sized chunks
                        // keep looping; reset depends on the stream supporting it from its start.
                        if (ins.available() < buffer.length) {
                            ins.reset();
                        }
                        // Overwrites the encoded frame with asset bytes while the call is
                        // answered.
                        ins.read(buffer, 0, buffer.length);
                    } catch (Exception e) {
                    }
                }

                // The preference is read on every frame, so toggling loop-back takes effect at
                // once; while it is on, the frame is encoded but not sent.
                if (!PrefsHelper.getBooleanPref(PhoneEventReceiver.appContext, "enable_loop_back")) {
                    nativeLibrary.SendRtp(buffer);
                }
            }
        }

        // Runs once running goes false; it releases the recorder and the asset stream and restores
        // normal audio mode, speaker state and the streams a restart muted.
        releaseRecord(record);
        codec.close();
        try {
            if (ins != null) {
                ins.close();
            }
        } catch (IOException e) {
        }

        if (PhoneEventReceiver.appContext != null) {
            AudioManager audioManager = (AudioManager) PhoneEventReceiver.appContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Example: two restarts solo the ring stream twice, so two unsolo calls follow.
            for (; soloed > 0; soloed--) {
                audioManager.setStreamSolo(AudioManager.STREAM_RING, false);
            }
        }
    }
}
