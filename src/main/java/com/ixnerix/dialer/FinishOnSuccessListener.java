package com.ixnerix.dialer;

import android.content.DialogInterface;

// Handles dialog click for DemoActivity
final class FinishOnSuccessListener implements DialogInterface.OnClickListener {

    final DemoActivity activity;
    final String action;

    FinishOnSuccessListener(DemoActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (action.equals("Success")) {
            dialog.dismiss();
            activity.finish();
        } else {
            dialog.dismiss();
        }
    }
}
