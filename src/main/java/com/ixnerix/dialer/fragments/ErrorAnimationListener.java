/*
 * Completes hideErrorLayout's fade-out: when the animation ends, it sets the error panel to GONE
 * and clears its text, so a later showErrorLayout will slide it in again.
 */
package com.ixnerix.dialer.fragments;

import android.view.View;
import android.view.animation.Animation;

final class  ErrorAnimationListener implements Animation.AnimationListener {
    private final DialerFragment fragment;

    ErrorAnimationListener(DialerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.errorLayout.setVisibility(View.GONE);
        fragment.errorText.setText("");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
