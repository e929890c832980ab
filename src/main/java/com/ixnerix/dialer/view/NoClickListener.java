/*
 * Handles the dialog's No button by dismissing the fragment; the shared callback is looked up, but
 * onConfirmed is not called.
 */
package com.ixnerix.dialer.view;

import android.view.View;

/*package-private*/ final class NoClickListener implements View.OnClickListener {

    final ConfirmationDialogFragment dialogFragment;

    NoClickListener(ConfirmationDialogFragment fragment) {
        dialogFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        dialogFragment.dismiss();
        ConfirmationCallback callback = ConfirmationDialogFragment.callback;
        if (callback != null) {
        }
    }
}
