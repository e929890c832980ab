/*
 * Lets the number field handle each touch itself, so cursor placement still works, and then hides
 * the soft keyboard, so the on-screen dialpad stays the only input. Returning true consumes the
 * event.
 */
package com.ixnerix.dialer.fragments;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeypadHideTouchListener implements View.OnTouchListener {
    private final DialerFragment fragment;

    KeypadHideTouchListener(DialerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.onTouchEvent(event);
        ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(fragment.phoneNumberEdit.getWindowToken(), 0);
        return true;
    }
}
