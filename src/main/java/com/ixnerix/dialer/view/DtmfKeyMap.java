package com.ixnerix.dialer.view;

/**
 * The in-call DTMF pad's keys: the same ids, tones, key codes and labels as the dialpad's.
 */
final class DtmfKeyMap extends DigitLabelMap {
}
