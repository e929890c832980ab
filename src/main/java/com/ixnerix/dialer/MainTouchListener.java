/*
 * Consumes a touch only when it is a finger lift and a profile exists; all other touches pass
 * through to the view.
 */
package com.ixnerix.dialer;

import android.view.MotionEvent;
import android.view.View;

final class MainTouchListener implements View.OnTouchListener {

    final Main main;

    MainTouchListener(Main main) {
        this.main = main;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        boolean touchUp = event.getAction() == MotionEvent.ACTION_UP;
        boolean profileExists = !PrefKeys.isNoProfile(main);
        return touchUp && profileExists;
    }
}
