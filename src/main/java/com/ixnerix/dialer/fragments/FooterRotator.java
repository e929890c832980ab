/*
 * Shows the next footer text every 10 s, wrapping footerIndex to 0 past the end. Selecting the
 * view enables marquee scrolling. It reposts itself on the fragment's handler until
 * removeCallbacks stops it.
 */
package com.ixnerix.dialer.fragments;

final class FooterRotator implements Runnable {
    private final DialerFragment fragment;

    FooterRotator(DialerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(fragment.footerIndex >= fragment.footerTexts.length) {
            fragment.footerIndex = 0;
        }

        fragment.footerText.setText(fragment.footerTexts[fragment.footerIndex]);
        fragment.footerText.setSelected(true);
        fragment.footerIndex++;

        fragment.handler.postDelayed(this, 10000);
    }
}
