/*
 * Handles the Yes button: dismisses the fragment, then calls onConfirmed on the callback stored by
 * the latest newInstance call, if it is not null.
 */
package com.ixnerix.dialer.view;

import android.view.View;

/*package-private*/ final class YesClickListener implements View.OnClickListener {

    final ConfirmationDialogFragment dialogFragment;

    YesClickListener(ConfirmationDialogFragment fragment) {
        this.dialogFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.dialogFragment.dismiss();
        ConfirmationCallback callback = ConfirmationDialogFragment.callback;
        if (callback != null) {
            callback.onConfirmed();
        }
    }
}
