/*
 * Closes a DemoActivity result dialog, and also finishes the activity when the dialog's title was
 * Success.
 */
package com.ixnerix.dialer;

import android.content.DialogInterface;

// Handles dialog click for DemoActivity
final class FinishOnSuccessListener implements DialogInterface.OnClickListener {

    final DemoActivity activity;
    final String title;

    FinishOnSuccessListener(DemoActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The title is compared exactly, so any other title only closes the dialog.
        if (title.equals("Success")) {
            dialog.dismiss();
            activity.finish();
        } else {
            dialog.dismiss();
        }
    }
}
