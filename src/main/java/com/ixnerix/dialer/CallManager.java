/*
 * Connects the native call library to the app: the constructor registers this object, an auth
 * handler and a balance handler with the library, and the library then reports every state change
 * through onState. Call state lives in static fields that the task classes, PhoneEventReceiver and
 * the in-call screen read and write. Dial, hang-up and accept requests each run on a new thread,
 * and the library answers through onState. onState updates the shared state, plays or stops the
 * ringtone, starts and stops call audio, writes a finished call to the call log and forwards the
 * state code to IxneRixService.
 */
package com.ixnerix.dialer;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.component.DialerState;
import com.ixnerix.dialer.audio.AudioControl;
import com.ixnerix.dialer.audio.AudioEngine;
import com.ixnerix.dialer.audio.AudioReceiver;
import com.ixnerix.dialer.auth.AuthManager;
import com.ixnerix.dialer.auth.BalanceManager;
import com.ixnerix.dialer.calllog.CallEntry;
import com.ixnerix.dialer.calllog.CallLogDatabase;
import com.ixnerix.dialer.ckslib.CksNativeLibrary;
import com.ixnerix.dialer.ckslib.StatusListener;

import java.util.Calendar;

public final class CallManager implements StatusListener {

    /**
     * Shared native handle that every task null-checks before use; reAuthenticate replaces it, and
     * PhoneEventReceiver.stopCallService clears it.
     */
    public static CksNativeLibrary nativeLibrary = null;
    /**
     * The call being tracked; createCallRecord replaces it, and it is written to the call log when
     * ERegistered arrives while inCall is set.
     */
    public static CallEntry currentCall;
    /**
     * Last state and its extra text; JBalanceReceived never overwrites them, so they keep the
     * connection or call state.
     */
    public static DialerState callState;
    public static String stateInfo;
    /**
     * Set by ECalling, ERinging or ECallReceiving and cleared by the next ERegistered, which is
     * how the end of a call is detected.
     */
    public static boolean inCall;
    /**
     * Kept so stopRingtone can stop it and drop it; null whenever nothing is ringing.
     */
    public static Ringtone ringtone;
    /**
     * Set only by ECallReceiving; if it is set when the call is established, the log type becomes
     * 1.
     */
    public static boolean answered;
    /**
     * Last balance text accepted from JBalanceReceived, always 20 characters or fewer.
     */
    public static String balance;
    public CallStateListener stateListener;
    /**
     * Per-call audio engine, built by initCallProgress when a call starts and stopped and cleared
     * at the next ERegistered.
     */
    public AudioControl callProgress;
    public AuthManager authHandler;
    public BalanceManager balanceListener;

    static {
        // These starting values are the same ones PhoneEventReceiver.stopCallService restores, so
        // a new manager starts from the same state.
        callState = DialerState.EAccessPoint;
        stateInfo = "";
        inCall = false;
        answered = false;
        balance = "";
    }

    public CallManager() {
        authHandler = null;
        balanceListener = null;
        // If the library is unavailable, both handlers stay null, and reconnect and onState check
        // for that.
        nativeLibrary = CksNativeLibrary.getInstance();
        if (nativeLibrary != null) {
            nativeLibrary.addStatusListener(this);
            authHandler = new AuthManager(nativeLibrary);
            nativeLibrary.addAuthResponseListener(authHandler);
            balanceListener = new BalanceManager();
            nativeLibrary.addBalanceListener(balanceListener);
        }
    }

    /**
     * Does nothing until a screen assigns stateListener; the state is still kept in callState
     * either way.
     */
    public final synchronized void notifyStateListener(DialerState state, String info) {
        if (stateListener != null) {
            stateListener.onStateChanged(state, info);
        }
    }

    /**
     * Starts one audio direction; in ECallEstablished, 2 is started when isSending is false and -2
     * when isReceiving is false. It does nothing before initCallProgress has built an engine.
     */
    private void notifyCallProgress(int direction) {
        if (callProgress != null) {
            callProgress.start(direction);
        }
    }

    /**
     * Stops the balance timers, then has the auth handler connect again; polling restarts in
     * onState once ERegistered arrives.
     */
    public final void reconnect() {
        if (balanceListener != null) {
            balanceListener.cancelTimers();
        }
        if (authHandler != null) {
            authHandler.connectToServer();
        }
    }

    /**
     * Replaces currentCall with a fresh record. A type above 1 stores 2 and anything else stores
     * 3, so DialTask's 2 gives 2 and onState's -2 gives 3. startTime stays -1 until the call
     * connects, so a call that never connects is logged with duration 0.
     */
    public static void createCallRecord(int type, String displayNumber) {
        Cursor cursor;
        currentCall = new CallEntry();
        currentCall.baseTime = 0;
        currentCall.name = "";
        if (displayNumber == null) {
            displayNumber = "";
        }
        currentCall.number = displayNumber;
        currentCall.duration = 0;
        currentCall.date = Calendar.getInstance().getTimeInMillis();
        currentCall.startTime = -1;
        if (type > 1) {
            currentCall.type = 2;
        } else {
            currentCall.type = 3;
        }
        if (!(displayNumber == null || displayNumber.equals(""))) {
            // Looks the number up in contacts to fill in a name; a null number became an empty
            // string above, so the lookup only runs for a non-empty number.
            cursor = PhoneEventReceiver.appContext.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(displayNumber)), new String[]{"display_name"}, null, null, null);
            // The name stays empty unless the first matching contact has a non-empty display name.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst() && !cursor.getString(0).equals("")) {
                currentCall.name = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds a new engine for each call; without a library, callProgress stays as it was.
     */
    private void initCallProgress() {
        if (nativeLibrary != null) {
            callProgress = new AudioEngine(nativeLibrary);
        }
    }

    /**
     * Connection events from PhoneEventReceiver are passed to the library; without a library, both
     * methods do nothing.
     */
    public static void notifyConnectionEstablished() {
        if (nativeLibrary != null) {
            nativeLibrary.ConnectionStablished();
        }
    }

    public static void notifyConnectionLost() {
        if (nativeLibrary != null) {
            nativeLibrary.ConnectionLost();
        }
    }

    /**
     * Dials on a new thread so the caller is not blocked by the native call; DialTask creates the
     * call record before dialing.
     */
    public final void dialAsync(String dialNo) {
        new Thread(new DialTask(this, dialNo)).start();
    }

    /**
     * Hang-up and accept also run on new threads and need no instance, because the tasks use the
     * static library handle.
     */
    public static void hangUpAsync() {
        new Thread(new CancelCallTask()).start();
    }

    public static void acceptCallAsync() {
        new Thread(new AcceptCallTask()).start();
    }

    /**
     * A second call does nothing, because the field is cleared after stopping.
     */
    public static void stopRingtone() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }

    /**
     * NEW_TASK is needed because the screen is started from the stored application context, not
     * from an activity; appContext must already be set by startCallService.
     */
    public static void showIncallScreen() {
        Intent intent = new Intent();
        intent.setClass(PhoneEventReceiver.appContext, IncallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PhoneEventReceiver.appContext.startActivity(intent);
    }

    /**
     * Library callback, synchronized so deliveries are handled one at a time. elapsedTime stays -1
     * unless a call becomes established, and that value is sent to the service for every state at
     * the end.
     */
    @Override
    public final synchronized void onState(DialerState state, String extra) {
        long elapsedTime = -1;
        // A balance report is not a connection state, so it must not overwrite callState and
        // stateInfo.
        if (state != DialerState.JBalanceReceived) {
            callState = state;
            stateInfo = extra;
        }
        String ringtoneUri;
        Ringtone r;
        switch (state) {
            case EConnectionError:
                notifyStateListener(state, extra);
                // The wait and the reconnect run on another thread, so this synchronized callback
                // is not held up by ReconnectTask's delay.
                new Thread(new ReconnectTask(this)).start();
                break;
            case EAuthenticating:
                notifyStateListener(state, extra);
                break;
            case ERegistering:
                notifyStateListener(state, extra);
                break;
            case ERegistered:
                notifyStateListener(state, extra);
                // Reaching ERegistered with inCall set means a call just ended: the flags are
                // reset, the ringtone and audio stop, and the record is logged.
                if (inCall) {
                    inCall = false;
                    answered = false;
                    stopRingtone();
                    if (callProgress != null) {
                        callProgress.stop();
                        callProgress = null;
                    }
                    // startTime is positive only after ECallEstablished, so for example a call
                    // connected at 10000 ms and ended at 70000 ms logs 60000, while an unconnected
                    // call keeps duration 0.
                    if (currentCall.startTime > 0) {
                        currentCall.duration = Calendar.getInstance().getTimeInMillis() - currentCall.startTime;
                    }
                    // A new database helper is opened, used for one insert into calllog and closed
                    // for each finished call; the columns mirror the CallEntry fields.
                    CallLogDatabase db = new CallLogDatabase(PhoneEventReceiver.appContext);
                    db.open();
                    CallEntry entry = currentCall;
                    ContentValues values = new ContentValues();
                    values.put("name", entry.name);
                    values.put("number", entry.number);
                    values.put("type", Integer.valueOf(entry.type));
                    values.put("date", Long.valueOf(entry.date));
                    values.put("duration", Long.valueOf(entry.duration));
                    db.database.insert("calllog", null, values);
                    db.close();
                    showIncallScreen();
                }
                // Balance polling starts on every registration, not only after a call.
                if (balanceListener != null) {
                    balanceListener.startBalancePolling();
                    break;
                }
                break;
            case EUnregistered:
                notifyStateListener(state, extra);
                break;
            case EAuthenticationError:
                notifyStateListener(state, extra);
                break;
            case JBalanceReceived:
                if (balanceListener != null) {
                    balanceListener.cancelTimers();
                }
                // Longer text is dropped without updating balance or the listener, but the timers
                // above were still cancelled.
                if (extra.length() <= 20) {
                    notifyStateListener(state, extra);
                    balance = extra;
                    break;
                }
                break;
            case EAccessPoint:
                break;
            // Both audio directions are started while the remote side rings, before the call is
            // established.
            case ERinging:
                inCall = true;
                showIncallScreen();
                notifyCallProgress(2);
                notifyCallProgress(-2);
                break;
            case ECallEstablished:
                // Ignored unless a call is in progress.
                if (inCall) {
                    stopRingtone();
                    // Wall-clock startTime is used for the logged duration; the elapsedRealtime
                    // baseTime is what the in-call timer counts from and what the service
                    // receives.
                    currentCall.startTime = Calendar.getInstance().getTimeInMillis();
                    currentCall.baseTime = SystemClock.elapsedRealtime();
                    // answered is set only by ECallReceiving, so an answered incoming call changes
                    // from type 3 to 1, while outgoing calls keep type 2.
                    if (answered) {
                        currentCall.type = 1;
                    }
                    AudioReceiver.established = 1;
                    // Only directions the engine is not already running are started, so the starts
                    // made while ringing are not repeated.
                    if (!(callProgress == null || callProgress.isSending())) {
                        notifyCallProgress(2);
                    }
                    if (!(callProgress == null || callProgress.isReceiving())) {
                        notifyCallProgress(-2);
                    }
                    elapsedTime = currentCall.baseTime;
                    showIncallScreen();
                    break;
                }
                break;
            case ECallReceiving:
                inCall = true;
                answered = true;
                // Incoming call: the audio mode is set to normal, and the default ringtone plays
                // only when the ring volume is above zero.
                AudioManager mgr = (AudioManager) PhoneEventReceiver.appContext.getSystemService(Context.AUDIO_SERVICE);
                mgr.setMode(AudioManager.MODE_NORMAL);
                if (mgr.getStreamVolume(AudioManager.STREAM_RING) > 0) {
                    ringtoneUri = Settings.System.DEFAULT_RINGTONE_URI.toString();
                    if (!TextUtils.isEmpty(ringtoneUri)) {
                        r = RingtoneManager.getRingtone(PhoneEventReceiver.appContext, Uri.parse(ringtoneUri));
                        ringtone = r;
                        if (r != null) {
                            ringtone.play();
                        }
                    }
                }
                // -2 makes createCallRecord store type 3 until the call is answered; extra carries
                // the caller's number.
                createCallRecord(-2, extra);
                initCallProgress();
                showIncallScreen();
                break;
            case ECalling:
                inCall = true;
                initCallProgress();
                showIncallScreen();
                break;
            default:
                break;
        }
        // Every state, including balance reports and ignored ones, reaches the service; nothing is
        // sent without an app context.
        if (PhoneEventReceiver.appContext != null) {
            Intent intent = new Intent(PhoneEventReceiver.appContext, IxneRixService.class);
            intent.putExtra("state", state.code);
            intent.putExtra("base", elapsedTime);
            PhoneEventReceiver.appContext.startService(intent);
        }
    }

    /**
     * Clears all preferences except the login fields, increases a retry count, rebuilds the
     * library handlers and reconnects. Once the stored count is already 10 or more, it reports
     * EUnregistered instead, so it allows ten tries in total.
     */
    @Override
    public final void reAuthenticate() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(PhoneEventReceiver.appContext);
        int count = p.getInt(PrefKeys.reauthCountPref, 0);
        if (count > 9) {
            notifyStateListener(DialerState.EUnregistered, "Connection Failed !!!");
            return;
        }
        int reauthCount = count + 1;
        // The old auth handler is detached and the balance timers are stopped before their
        // replacements are created.
        if (authHandler != null) {
            authHandler.removeListener();
            authHandler = null;
        }
        if (balanceListener != null) {
            balanceListener.cancelTimers();
            balanceListener = null;
        }
        // The login fields are read before clearPrefs wipes everything, then written back together
        // with noProfile and the new count.
        int opcode = p.getInt(PrefKeys.opcode, 74277);
        String userName = p.getString(PrefKeys.username, "");
        String password = p.getString(PrefKeys.password, "");
        String phone = p.getString(PrefKeys.phoneNo, "");
        PrefsHelper.clearPrefs(PhoneEventReceiver.appContext);
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(PhoneEventReceiver.appContext).edit();
        ed.putInt(PrefKeys.opcode, opcode);
        ed.putString(PrefKeys.username, userName);
        ed.putString(PrefKeys.password, password);
        ed.putString(PrefKeys.phoneNo, phone);
        ed.putBoolean(PrefKeys.noProfile, true);
        ed.putInt(PrefKeys.reauthCountPref, reauthCount);
        // commit writes synchronously, so the restored values are stored before the library is set
        // up again.
        ed.commit();
        nativeLibrary = CksNativeLibrary.getInstance();
        if (nativeLibrary != null) {
            nativeLibrary.addStatusListener(this);
            authHandler = new AuthManager(nativeLibrary);
            nativeLibrary.addAuthResponseListener(authHandler);
            balanceListener = new BalanceManager();
            nativeLibrary.addBalanceListener(balanceListener);
        }
        reconnect();
    }
}
