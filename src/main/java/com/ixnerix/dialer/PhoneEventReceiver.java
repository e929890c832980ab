/*
 * Holds the app-wide context and the single CallManager, and turns system broadcasts into library
 * calls. startCallService creates the manager once and starts the service, while stopCallService
 * tears both down and resets CallManager's static state. onReceive forwards network changes and
 * reconnects when the network returns outside a call. It records the Bluetooth SCO audio state and
 * holds, resumes or cancels the VoIP call as a cellular call changes state.
 */
package com.ixnerix.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.component.DialerState;
import com.ixnerix.dialer.ckslib.CksNativeLibrary;
import com.ixnerix.sharp.dialer.R;

public final class PhoneEventReceiver extends BroadcastReceiver {

	/**
	 * Used by CallManager for the content resolver, preferences, activities and the service; null
	 * after stopCallService.
	 */
	public static Context appContext = null;
	public static CallManager callManager = null;
    public static boolean noConnectivity = true;
    public static int scoAudioState = -1;

    public static synchronized CallManager startCallService(Context context) {
        try {
            // A receiver-restricted context replaces the stored one only when none is stored yet,
            // and any other context always replaces it; if the check throws, the new context is
            // kept.
            if (appContext == null || (!context.getClass().getName().contains("ReceiverRestrictedContext"))) {
                appContext = context;
            }
        } catch (Exception e2) {
            appContext = context;
        }
        if (callManager == null) {
            callManager = new CallManager();
        }
        context.startService(new Intent(context, IxneRixService.class));
        return callManager;
    }

    /**
     * Does nothing unless a context was stored. Handlers are detached before the library exits,
     * and the handle is cleared so the tasks skip native calls.
     */
    public static synchronized void stopCallService() {
        if (appContext != null) {
            appContext.stopService(new Intent(appContext, IxneRixService.class));
            if (callManager.authHandler != null) {
                callManager.authHandler.removeListener();
                callManager.authHandler = null;
            }
            if (callManager.balanceListener != null) {
                callManager.balanceListener.cancelTimers();
                callManager.balanceListener = null;
            }
            if (CallManager.nativeLibrary != null) {
                CallManager.nativeLibrary.onExit();
                CallManager.nativeLibrary = null;
            }
            CallManager.callState = DialerState.EAccessPoint;
            CallManager.stateInfo = "";
            CallManager.inCall = false;
            CallManager.answered = false;
            CallManager.balance = "";
            CallManager.currentCall = null;
            callManager.stateListener = null;
            callManager = null;
            appContext = null;
            noConnectivity = false;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // The extra defaults to false, so a change without it counts as connected.
            noConnectivity = intent.getBooleanExtra("noConnectivity", false);
            if (noConnectivity) {
                if (callManager != null) {
                    CallManager.notifyConnectionLost();
                }
            } else if (callManager != null) {
                CallManager.notifyConnectionEstablished();
            }
            // When connected and outside a call, the manager reconnects; when disconnected, the
            // loss is reported to the library a second time.
            if (!noConnectivity && callManager != null && !CallManager.inCall) {
                callManager.reconnect();
            } else if (noConnectivity && callManager != null) {
                CallManager.notifyConnectionLost();
            }
        } else if (!action.equals("android.intent.action.ANY_DATA_STATE")) {
            // Phone-state broadcasts with the app-name extra set to true skip the hold logic, just
            // like every other action, and only reach the SCO check.
            if (!action.equals("android.intent.action.PHONE_STATE") || intent.getBooleanExtra(context.getString(R.string.app_name), false)) {
                if (intent.getAction().equals("android.media.SCO_AUDIO_STATE_CHANGED")) {
                    scoAudioState = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", -1);
                }
            } else {
                // A ringing cellular call puts an active VoIP call on hold, IDLE releases the
                // hold, and OFFHOOK cancels the VoIP call.
                String stringExtra = intent.getStringExtra("state");
                if (stringExtra.equals("RINGING")) {
                    if (CallManager.inCall) {
                        CksNativeLibrary.getInstance().SetHold(true);
                    }
                } else if (stringExtra.equals("IDLE")) {
                    if (CallManager.inCall) {
                        CksNativeLibrary.getInstance().SetHold(false);
                    }
                } else if (stringExtra.equals("OFFHOOK") && CallManager.inCall) {
                    CksNativeLibrary.getInstance().CancelCall();
                }
            }
        }
    }
}
