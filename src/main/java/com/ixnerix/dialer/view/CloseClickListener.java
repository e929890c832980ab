/*
 * Handles the dialog's close icon by dismissing the fragment only; the confirmation callback is
 * not run.
 */
package com.ixnerix.dialer.view;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final ConfirmationDialogFragment dialogFragment;

    CloseClickListener(ConfirmationDialogFragment fragment) {
        this.dialogFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        dialogFragment.dismiss();
    }
}
