/*
 * Applies call-state messages queued by DialerFragment.onStateChanged on the looper thread of its
 * handler; what holds a DialerState code and obj an optional info string. Each message first shows
 * non-empty info as an error, except for balance and contact data, and then updates the fragment's
 * views for the state. A contact message fills in the name and number and starts a call at once.
 * The default branch registers the fragment as the call service's state listener and reports a
 * lost network connection back through onStateChanged.
 */
package com.ixnerix.dialer.fragments;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.component.DialerState;
import com.ixnerix.dialer.PhoneEventReceiver;

final class DialerStateHandler extends Handler {
    /**
     * Package-private so that ErrorHideRunnable can reach the fragment through this handler.
     */
    final DialerFragment fragment;

    DialerStateHandler(DialerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int code = msg.what;
        String stateInfo = (String) msg.obj;

        if (stateInfo != null && !stateInfo.equals("") &&
                code != DialerState.JBalanceReceived.code &&
                code != DialerState.JContact.code) {
            fragment.errorText.setText(stateInfo);
            fragment.showErrorLayout();

            // Only registered-state errors hide themselves after 5 s. Other errors stay until
            // EAuthenticating or ERegistering calls hideErrorLayout.
            if (code == DialerState.ERegistered.code &&
                    stateInfo != null && !stateInfo.isEmpty()) {

                this.postDelayed(new ErrorHideRunnable(this), 5000);
            }
        }

        switch (DialerState.fromCode(code)) {
            case EUnregistered:
                fragment.stateText.setTextColor(Color.RED);
                fragment.stateText.setText("Unregistered");
                break;
            case EConnectionError:
                fragment.stateText.setTextColor(Color.RED);
                fragment.stateText.setText("Unregistered");
                break;
            // Authentication starts a new session, so the old name, footer, balance, contact,
            // number and error are cleared.
            case EAuthenticating:
                fragment.stateText.setTextColor(Color.BLACK);
                fragment.stateText.setText("Getting Ready...");
                fragment.resetDisplay();
                fragment.hideErrorLayout();
                break;
            case ERegistering:
                fragment.stateText.setTextColor(Color.BLACK);
                fragment.stateText.setText("Registering...");
                fragment.hideErrorLayout();
                fragment.startFooterRotation();
                break;
            case ERegistered:
                fragment.stateText.setTextColor(Color.BLACK);
                fragment.stateText.setText("Registered");
                break;
            case EAuthenticationError:
                fragment.stateText.setTextColor(Color.RED);
                fragment.stateText.setText("Error");
                break;
            case JBalanceReceived:
                // Shown without the "$" that onResume adds for CallManager.balance.
                fragment.balanceText.setText("Balance: " + stateInfo);
                break;
            case JContact:

                // Contact arrives as "name-number"
                if (stateInfo != null) {
                    // Example: "Jane-5551234" gives name "Jane" and number "5551234". "-5551234"
                    // dials with no name. "Jane-" splits to one element, because split drops
                    // trailing empty strings, so nothing is shown or dialed. Only the first two
                    // pieces are used.
                    String[] contactResponse = stateInfo.split("-");

                    fragment.contactText.setText("");
                    fragment.phoneNumberEdit.getText().clear();

                    if (contactResponse.length >= 2) {

                        if (!contactResponse[0].equals("")) {
                            fragment.contactText.setText(contactResponse[0]);
                        }

                        if (!contactResponse[1].equals("")) {
                            fragment.phoneNumberEdit.setText(contactResponse[1]);
                            // Saved before dialing, so onResume restores the same name and number
                            // after the call.
                            fragment.saveDialerContact(fragment.contactText.getText().toString(),
                                    fragment.phoneNumberEdit.getText().toString());
                            PhoneEventReceiver.startCallService(fragment.getActivity()).dialAsync(contactResponse[1]);
                        }
                    }
                }
                break;
            case EAccessPoint:

                break;
            default:

                // Makes the fragment the call service's state listener. The network check that
                // follows reports an offline device as EConnectionError, which comes back here
                // about 1 s later and is shown as an error.
                PhoneEventReceiver.startCallService(fragment.getActivity()).stateListener = fragment;

                ConnectivityManager conManager = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeWifiInfo = conManager.getActiveNetworkInfo();
                boolean hasInternetConnection = activeWifiInfo != null && activeWifiInfo.isConnected();

                if (!hasInternetConnection) {
                    fragment.onStateChanged(DialerState.EConnectionError, "No Internet Connection");
                }
                break;
        }
    }
}
