package com.ixnerix.dialer.view;

/**
 * Receives the dialpad's keys: a KeyEvent key code (or a negative action code) and the DTMF tone
 * to play, -1 for none.
 */
public interface DialpadKeyListener {
    /**
     * tone is a ToneGenerator DTMF constant, as in DigitLabelMap, or -1 when no tone should play.
     */
    void onClick(int keyCode, int tone);
}
