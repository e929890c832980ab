/*
 * Handles messages for the in-call screen on the handler's thread. Message 0 opens
 * BringToFrontActivity and closes the screen; message 1 starts the call timer and shows Connected.
 */
package com.ixnerix.dialer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

final class IncallHandler extends Handler {

    final IncallActivity activity;

    IncallHandler(IncallActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Handle foreground bring
                Intent intent = new Intent();
                intent.setClass(activity, BringToFrontActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 1:
                // Initialize in-call UI
                if (!activity.timerStarted && CallManager.currentCall != null) {
                    activity.callTimer.setTextColor(Color.BLUE);
                    activity.callTimer.setBase(CallManager.currentCall.baseTime);
                    activity.callTimer.start();
                    IncallActivity.refreshControls(activity);
                    activity.stateText.setText("Connected");
                    break;
                }
        }
    }
}
