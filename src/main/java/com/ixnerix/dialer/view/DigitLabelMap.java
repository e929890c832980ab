/*
 * Table filled once on construction, one entry for each of the twelve dialpad button ids: ten
 * digits, star and pound. Readers pick values by array position, so every row must keep the order
 * tone, key code, digit label, letters label.
 */
package com.ixnerix.dialer.view;

import android.media.ToneGenerator;
import android.view.KeyEvent;

import com.ixnerix.sharp.dialer.R;

import java.util.HashMap;

/**
 * Maps digit key ids to {DTMF tone, key code, digit string, letters string or -1}.
 */
class DigitLabelMap extends HashMap<Integer, int[]> {
    /**
     * Keys 1, star and pound carry -1 in place of a letters resource, so a reader must check
     * position 3 before resolving it; zero does have a letters string. An id absent from the map
     * gets null from get.
     */
    DigitLabelMap() {
        put(R.id.one, new int[] {ToneGenerator.TONE_DTMF_1, KeyEvent.KEYCODE_1, R.string.digit_1, -1});
        put(R.id.two, new int[] {ToneGenerator.TONE_DTMF_2, KeyEvent.KEYCODE_2, R.string.digit_2, R.string.letters_2});
        put(R.id.three, new int[] {ToneGenerator.TONE_DTMF_3, KeyEvent.KEYCODE_3, R.string.digit_3, R.string.letters_3});
        put(R.id.four, new int[] {ToneGenerator.TONE_DTMF_4, KeyEvent.KEYCODE_4, R.string.digit_4, R.string.letters_4});
        put(R.id.five, new int[] {ToneGenerator.TONE_DTMF_5, KeyEvent.KEYCODE_5, R.string.digit_5, R.string.letters_5});
        put(R.id.six, new int[] {ToneGenerator.TONE_DTMF_6, KeyEvent.KEYCODE_6, R.string.digit_6, R.string.letters_6});
        put(R.id.seven, new int[] {ToneGenerator.TONE_DTMF_7, KeyEvent.KEYCODE_7, R.string.digit_7, R.string.letters_7});
        put(R.id.eight, new int[] {ToneGenerator.TONE_DTMF_8, KeyEvent.KEYCODE_8, R.string.digit_8, R.string.letters_8});
        put(R.id.nine, new int[] {ToneGenerator.TONE_DTMF_9, KeyEvent.KEYCODE_9, R.string.digit_9, R.string.letters_9});
        put(R.id.star, new int[] {ToneGenerator.TONE_DTMF_S, KeyEvent.KEYCODE_STAR, R.string.digit_star, -1});
        put(R.id.zero, new int[] {ToneGenerator.TONE_DTMF_0, KeyEvent.KEYCODE_0, R.string.digit_0, R.string.letters_0});
        put(R.id.pound, new int[] {ToneGenerator.TONE_DTMF_P, KeyEvent.KEYCODE_POUND, R.string.digit_pound, -1});
    }
}
