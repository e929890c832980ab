/*
 * Maps the view ids of the dialpad's three icon buttons to their drawables; Dialpad uses the keys
 * to tell icon buttons from digit keys.
 */
package com.ixnerix.dialer.view;

import com.ixnerix.sharp.dialer.R;

import java.util.HashMap;

final class ButtonIconMap extends HashMap<Integer, Integer> {
    ButtonIconMap() {
        put(R.id.btnAddContact, R.drawable.button_contact);
        put(R.id.btnCall, R.drawable.button_call);
        put(R.id.btnDel, R.drawable.button_backspace);
    }
}
