/*
 * The dialer screen: an on-screen dialpad sends key codes to onClick, which edits the number
 * field, plays a short DTMF tone, handles a set of star-hash service codes, or asks the call
 * service to dial. Call-state updates arrive through onStateChanged, possibly off the UI thread,
 * and are queued with a delay on uiHandler, a DialerStateHandler that updates the status, balance,
 * contact and error views. onActivityCreated binds the views and must run before anything touches
 * them. onPause saves the contact and number and then clears the display. onResume rebuilds the
 * display from CallManager's static fields and restores the saved contact. The footer rotation
 * shares handler and footerIndex with FooterRotator.
 */
package com.ixnerix.dialer.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.component.DialerState;
import com.ixnerix.dialer.AuthInfoTask;
import com.ixnerix.dialer.CallManager;
import com.ixnerix.dialer.CallStateListener;
import com.ixnerix.dialer.CancelDialogListener;
import com.ixnerix.dialer.ClearDataClickListener;
import com.ixnerix.dialer.DismissDialogListener;
import com.ixnerix.dialer.DisableHotKeyClickListener;
import com.ixnerix.dialer.DisableLoopBackClickListener;
import com.ixnerix.dialer.EmptyDialogListener;
import com.ixnerix.dialer.EnableHotKeyClickListener;
import com.ixnerix.dialer.EnableLoopBackClickListener;
import com.ixnerix.dialer.Main;
import com.ixnerix.dialer.MainNoOpClickListener;
import com.ixnerix.dialer.NoOpClickListener;
import com.ixnerix.dialer.PhoneEventReceiver;
import com.ixnerix.dialer.PrefKeys;
import com.ixnerix.dialer.PrefsHelper;
import com.ixnerix.dialer.view.Dialpad;
import com.ixnerix.dialer.view.DialpadKeyListener;
import com.ixnerix.sharp.dialer.R;

public class DialerFragment
        extends Fragment
        implements CallStateListener, DialpadKeyListener
{
    /**
     * Package-private so that DialerStateHandler, FooterRotator and the other listener classes in
     * this package can update these views directly.
     */
    TextView stateText;
    private TextView nameText;
    TextView errorText;
    TextView balanceText;
    TextView contactText;
    TextView footerText;
    EditText phoneNumberEdit;

    /**
     * Footer messages from the dialerFooter preference, split on '|'; footerIndex is the next one
     * FooterRotator will show, and it is not reset when the texts are reloaded.
     */
    String[] footerTexts;
    int footerIndex = 0;
    /**
     * Used only for footer rotation, separate from uiHandler, so resetDisplay can cancel the
     * rotation without dropping queued state messages.
     */
    final Handler handler = new Handler();
    FrameLayout errorLayout;
    private Animation slideInAnimation;
    private Animation fadeOutAnimation;

    private ToneGenerator toneGenerator;

    /**
     * A single instance, so removeCallbacks(footerRotator) finds and cancels the pending post.
     */
    final Runnable footerRotator = new FooterRotator(this);

    /**
     * Feeds a synthetic ACTION_DOWN to the EditText, so digits are inserted and deletions happen
     * at the cursor, as with a hardware key.
     */
    private void sendKeyEvent(int keyCode) {
        KeyEvent event;

        // '+' is only accepted once, at the start of the number
        if (keyCode == KeyEvent.KEYCODE_PLUS) {
            // Example: with an empty field, or with "123" and the cursor at 0, '+' is inserted.
            // With "+12", or with "12" and the cursor at 2, it is dropped.
            if (!phoneNumberEdit.getText().toString().contains("+") &&
                    (phoneNumberEdit.getText().toString().equals("") || phoneNumberEdit.getSelectionStart() == 0)) {
                event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                phoneNumberEdit.onKeyDown(keyCode, event);
            }
        }
        else {
            event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            phoneNumberEdit.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reloads the name and footer texts from preferences. It removes any pending rotator before
     * posting, so repeated calls do not start parallel loops. The first footer appears after 1 s.
     * An unset footer preference splits to a single empty string, so the rotator shows "" rather
     * than indexing an empty array. It does nothing while the fragment is detached.
     */
    final void startFooterRotation() {
        if (getActivity() != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String name = prefs.getString(PrefKeys.dialerName, "");
            footerTexts = prefs.getString(PrefKeys.dialerFooter, "").split("\\|");
            handler.removeCallbacks(footerRotator);
            nameText.setText(name);
            handler.postDelayed(footerRotator, 1000);
        }

    }

    /**
     * Clears the name, footer, balance, contact and number and stops the footer loop. The state
     * text and the error panel are left as they are.
     */
    final void resetDisplay() {
        nameText.setText("");
        handler.removeCallbacks(footerRotator);
        footerText.setText("");
        balanceText.setText("");
        contactText.setText("");
        phoneNumberEdit.getText().clear();
    }

    /**
     * Reads the keys written by saveDialerContact; missing keys give empty strings. It needs an
     * attached activity, because getActivity() is used without a check.
     */
    private void restoreSavedContact() {
        SharedPreferences advancedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String name = advancedPrefs.getString("dialerContactName", "");
        String number = advancedPrefs.getString("dialerContactNumber", "");

        contactText.setText(name);
        phoneNumberEdit.setText(number);
    }

    /**
     * Inflated without attaching to the container; the views are looked up later, in
     * onActivityCreated.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialer_fragment, container, false);
    }

    /**
     * Called on state change;
     * sends a message to the ui handler
     * which is run in the ui so we can safely manipulate UI components
     */
    @Override
    public final void onStateChanged(DialerState dialerState, String stateInfo) {
        // The state code travels in what and the info string in obj; DialerStateHandler unpacks
        // them the same way.
        Message msg = Message.obtain();
        msg.what = dialerState.code;
        msg.obj = stateInfo;

        // Contact and authenticating updates wait 100 ms, all others 1000 ms. The handler runs
        // messages by due time, so a later fast message can overtake an earlier slow one. For
        // example, ERegistered sent at t=0 runs at 1000 ms, while JContact sent at t=50 runs at
        // 150 ms.
        if (dialerState == DialerState.JContact || dialerState == DialerState.EAuthenticating) {
            uiHandler.sendMessageDelayed(msg, 100);
        } else {
            uiHandler.sendMessageDelayed(msg, 1000);
        }
    }

    // Saves the dialer contact so it can be restored when the fragment resumes
    public final void saveDialerContact(String contactName, String contactNumber) {
        // Skipped when detached. commit() writes synchronously, so the values are in place before
        // any later restoreSavedContact call.
        if (getActivity() != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            editor.putString("dialerContactName", contactName);
            editor.putString("dialerContactNumber", contactNumber);
            editor.commit();
        }
    }

    public final void showErrorLayout() {
        // Only animates from GONE, so repeated errors update the text without restarting the
        // slide-in.
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.startAnimation(slideInAnimation);
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, and every state
     * message is handled there.
     */
    @SuppressLint("HandlerLeak")
    public final Handler uiHandler = new DialerStateHandler(this);

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        // setHasOptionsMenu lets the hosting activity's menu callbacks reach this fragment.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Views are looked up from the inflated root, so this runs after the layout from onCreateView()
        // exists.
        stateText = (TextView) getView().findViewById(R.id.dialerState);
        nameText = (TextView) getView().findViewById(R.id.dialerName);
        errorText = (TextView) getView().findViewById(R.id.dialerError);
        balanceText = (TextView) getView().findViewById(R.id.dialerBalance);
        contactText = (TextView) getView().findViewById(R.id.dialerContact);
        footerText = (TextView) getView().findViewById(R.id.dialerFooter);
        errorLayout = (FrameLayout) getView().findViewById(R.id.errorLayout);
        phoneNumberEdit = (EditText) getView().findViewById(R.id.EditTextPhoneNumber);

        // Every touch on the number field goes through KeypadHideTouchListener, which keeps the
        // soft keyboard closed.
        phoneNumberEdit.setOnTouchListener(new KeypadHideTouchListener(this));

        // The animations survive view recreation in the fields, so they are loaded only once,
        // together with the window setting that keeps the soft keyboard hidden.
        if (slideInAnimation == null || fadeOutAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
            fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        ((Dialpad) getView().findViewById(R.id.dialerFragmentKeypad)).setOnDialpadKeyListener(this);

        // ToneGenerator may be null after release in onPause() or a failed construction; onClick checks
        // for null before playing tones.
        if (toneGenerator == null) {
            // ToneGenerator creation can throw, for example when audio resources are unavailable;
            // the dialer then works silently.
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME);
            } catch(Exception e) {
                Log.e("", "toneGenerator exception : " + e.toString());
                toneGenerator = null;
            }
        }

        // An unknown code registers the state listener and checks connectivity
        uiHandler.sendEmptyMessage(-1);
    }

    @Override
    public final void onPause() {
        // The contact and number are saved before resetDisplay clears them, so onResume() can
        // restore them later.
        saveDialerContact(contactText.getText().toString(), phoneNumberEdit.getEditableText().toString());
        // Runs after the save, because it clears the very fields being saved.
        resetDisplay();

        // Releases the native tone resource while the screen is not visible.
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // The soft keyboard is hidden explicitly as well, since the number field may have focus
        // again.
        super.onResume();

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // Redraws only when no call is active and the state is not EAccessPoint. Because onPause
        // wiped the views, the labels are rebuilt from CallManager's last state rather than from
        // queued messages.
        if (CallManager.callState != DialerState.EAccessPoint && !CallManager.inCall) {

            // Uses the same rule as DialerStateHandler: any non-empty info is an error, except for
            // balance and contact updates, which carry data.
            if ((CallManager.callState != DialerState.JBalanceReceived && CallManager.callState != DialerState.JContact) && !CallManager.stateInfo.equals("")) {
                errorText.setText(CallManager.stateInfo);
                showErrorLayout();
            }

            if (CallManager.callState == DialerState.EConnectionError || CallManager.callState == DialerState.EUnregistered) {
                stateText.setTextColor(Color.RED);
                stateText.setText("Unregistered");
            } else if (CallManager.callState == DialerState.EAuthenticating) {
                stateText.setTextColor(Color.BLACK);
                stateText.setText("Getting Ready…");
            } else if (CallManager.callState == DialerState.ERegistering) {
                stateText.setTextColor(Color.BLACK);
                stateText.setText("Registering...");
                startFooterRotation();
            } else if (CallManager.callState == DialerState.ERegistered) {
                stateText.setTextColor(Color.BLACK);
                stateText.setText("Registered");
                startFooterRotation();

                if (!CallManager.balance.equals("")) {
                    balanceText.setText("Balance: $" + CallManager.balance);
                }
            }

            // Runs for every state in this branch, so the last number comes back even while
            // unregistered.
            restoreSavedContact();
        }
        else if (CallManager.inCall) {
            CallManager.showIncallScreen();
        }
    }

    @Override
    public final void onDestroyView() {
        // Drops queued state messages and any pending ErrorHideRunnable, which is posted on this
        // same handler, so none of them reach the views after they are gone.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(int keyCode, int keyToneDTMF)
    {
        // A keyToneDTMF of -1 means the key has no tone; tones last 30 ms.
        if((toneGenerator != null) && (keyToneDTMF != -1)) {
            toneGenerator.startTone(keyToneDTMF, 30);
        }

        // The negative codes are custom Dialpad keys; every other code is passed on as an Android
        // key code to sendKeyEvent.
        switch (keyCode) {
            // Add any custom keys here
            case -110324: // delete
                sendKeyEvent(KeyEvent.KEYCODE_DEL);
                break;
            case -110323: // clear
                phoneNumberEdit.getText().clear();
                contactText.setText("");
                break;
            case -1324: // save contact
                // Opens the contacts app for the trimmed number as a tel: URI. EXTRA_FORCE_CREATE
                // asks it to create a new contact even if the number is already known. A blank
                // field does nothing.
                String selContact = phoneNumberEdit.getText().toString().trim();
                if (!selContact.equals("")) {
                    Intent addIntent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + selContact));
                    addIntent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
                    startActivity(addIntent);
                }
                break;
            case -15624: // dial
                // The contact label is captured and then cleared before any branch, so a service
                // code or an unregistered dial also leaves it empty.
                String numberDialed = phoneNumberEdit.getText().toString();
                String dialContact = contactText.getText().toString();
                contactText.setText("");
                // The first two service codes below ignore this flag. The others act only when it
                // is true, but every code clears the field, so the code is never dialed.
                boolean enableAdvancedDigits = PrefsHelper.getBooleanPref(getActivity(), "hot_key_enable");

                if (numberDialed.equals("*#000777#")) {
                    Main ma = (Main) getActivity();
                    new AlertDialog.Builder(ma)
                            .setMessage("Want to Enable Hot Key?")
                            .setCancelable(true)
                            .setNegativeButton("Cancel", new CancelDialogListener(ma))
                            .setPositiveButton("Ok", new EnableHotKeyClickListener(ma))
                            .create().show();
                    phoneNumberEdit.setText("");
                }
                else if (numberDialed.equals("*#000770#")) {
                    Main ma = (Main) getActivity();
                    new AlertDialog.Builder(ma)
                            .setMessage("Want to Disable Hot Key?")
                            .setCancelable(true)
                            .setNegativeButton("Cancel", new EmptyDialogListener(ma))
                            .setPositiveButton("Ok", new DisableHotKeyClickListener(ma))
                            .create().show();
                    phoneNumberEdit.setText("");
                }
                else if (numberDialed.equals("*#0101#")) {
                    if (enableAdvancedDigits) {
                        Main ma = (Main) getActivity();
                        ma.alertBuilder = new AlertDialog.Builder(ma)
                                .setMessage("Want to clear data?")
                                .setCancelable(true)
                                .setPositiveButton("Ok", new ClearDataClickListener(ma));
                        ma.alertBuilder.create().show();
                    }
                    phoneNumberEdit.setText("");
                }
                else if (numberDialed.equals("*#02#")) {
                    if (enableAdvancedDigits) {
                        Main ma = (Main) getActivity();
                        boolean isLoopBackEnabled = com.ixnerix.dialer.PrefsHelper.getBooleanPref(ma.getApplicationContext(), "enable_loop_back");
                        new AlertDialog.Builder(ma)
                                .setMessage("Loop Back is currently " + (isLoopBackEnabled ? "enable." : "disable."))
                                .setCancelable(true)
                                .setPositiveButton("Ok", new DismissDialogListener(ma))
                                .create().show();

                    }
                    phoneNumberEdit.setText("");
                }
                else if (numberDialed.equals("*#020#")) {
                    if (enableAdvancedDigits) {
                        Main ma = (Main) getActivity();
                        new AlertDialog.Builder(ma)
                                .setMessage("Want to Disable Loop Back?")
                                .setCancelable(true)
                                .setNegativeButton("Cancel", new MainNoOpClickListener(ma))
                                .setPositiveButton("Ok", new DisableLoopBackClickListener(ma))
                                .create().show();
                    }
                    phoneNumberEdit.setText("");
                }
                else if (numberDialed.equals("*#021#")) {
                    if (enableAdvancedDigits) {
                        Main ma = (Main) getActivity();
                        new AlertDialog.Builder(ma)
                                .setMessage("Want to Enable Loop Back?")
                                .setCancelable(true)
                                .setNegativeButton("Cancel", new NoOpClickListener(ma))
                                .setPositiveButton("Ok", new EnableLoopBackClickListener(ma))
                                .create().show();
                    }
                    phoneNumberEdit.setText("");
                }
                else if (numberDialed.equals("*#03#")) {
                    if (enableAdvancedDigits) {
                        Main ma = (Main) getActivity();
                        new AuthInfoTask(ma, (byte) 0).execute();
                    }
                    phoneNumberEdit.setText("");
                } else if (!numberDialed.equals("") && CallManager.callState == DialerState.ERegistered) {
                    // With no contact label, the name is taken from the first PhoneLookup match.
                    // The cursor is closed on both paths.
                    if (dialContact.equals("")) {
                        Uri currentContact = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(numberDialed));
                        Cursor cursor = getActivity().getContentResolver().query(currentContact, new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);

                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            dialContact = cursor.getString(0);
                            cursor.close();
                            contactText.setText(dialContact);
                        } else if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Saved before dialing, so the number and name survive the pause that the
                    // in-call screen causes and are restored on resume.
                    saveDialerContact(dialContact, numberDialed);
                    PhoneEventReceiver.startCallService(getActivity()).dialAsync(numberDialed);
                } else if (numberDialed.equals("") && CallManager.callState == DialerState.ERegistered) {
                    restoreSavedContact();
                }
                break;
            default:
                sendKeyEvent(keyCode);
                break;
        }
    }

    /**
     * The fade keeps the panel VISIBLE until ErrorAnimationListener sets it to GONE at the end. A
     * second call during the fade restarts the fade.
     */
    public final void hideErrorLayout() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            fadeOutAnimation.setAnimationListener(new ErrorAnimationListener(this));
            errorLayout.startAnimation(fadeOutAnimation);
        }
    }
}
