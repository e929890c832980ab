/*
 * A secondary screen with five image buttons, all routed to onClick by view id. Reconnect stops
 * the balance timers, asks the AuthManager to reset and reconnect, and then goes back. IVR dials
 * the number stored under the dialerIvr preference. VAS detaches the fragment tagged "More". About
 * opens AboutActivity, and update opens the app store page for this package. onActivityCreated
 * must run before any click arrives, because that is where the listeners are attached.
 */
package com.ixnerix.dialer.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.ixnerix.dialer.AboutActivity;
import com.ixnerix.dialer.CallManager;
import com.ixnerix.dialer.Main;
import com.ixnerix.dialer.PhoneEventReceiver;
import com.ixnerix.dialer.PrefKeys;
import com.ixnerix.dialer.auth.AuthManager;
import com.ixnerix.sharp.dialer.R;

public final class MoreFragment
        extends Fragment
        implements View.OnClickListener
{
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching; the buttons are looked up in onActivityCreated, once
        // getView() is non-null.
        return inflater.inflate(R.layout.more_fragment, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        ImageButton btnReConnect = (ImageButton) getView().findViewById(R.id.more_reconnect);
        ImageButton btnIvr = (ImageButton) getView().findViewById(R.id.more_ivr);
        ImageButton btnVas = (ImageButton) getView().findViewById(R.id.more_vas);
        ImageButton btnAbout = (ImageButton) getView().findViewById(R.id.more_about);
        ImageButton btnUpdate = (ImageButton) getView().findViewById(R.id.more_check_update);

        // All five buttons share this fragment as their listener; onClick tells them apart by view
        // id.
        btnReConnect.setOnClickListener(this);
        btnIvr.setOnClickListener(this);
        btnVas.setOnClickListener(this);
        btnAbout.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public final void onResume()
    {
        // The keyboard is hidden on every resume, as on the dialer screen.
        super.onResume();

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.more_reconnect:

                // The reconnect request is set before connectToServer() is called.
                CallManager startedCallService = PhoneEventReceiver.startCallService(getActivity());

                // The balance listener's timers are stopped before the connection is restarted.
                // Both steps are skipped when the service has not yet created the listener or the
                // AuthManager.
                if (startedCallService.balanceListener != null) {
                    startedCallService.balanceListener.cancelTimers();
                }

                if (startedCallService.authHandler != null) {
                    AuthManager authHandler = startedCallService.authHandler;
                    authHandler.resetRequested = true;
                    authHandler.connectToServer();
                }

                ((Main) getActivity()).onBackPressed();
                break;
            case R.id.more_ivr:

                // An unset or empty IVR preference does nothing.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MoreFragment.this.getActivity());
                String ivrNumber = sharedPreferences.getString(PrefKeys.dialerIvr, "");

                if (!ivrNumber.equals("")) {
                    PhoneEventReceiver.startCallService(MoreFragment.this.getActivity()).dialAsync(ivrNumber);
                }
                break;
            case R.id.more_vas:
                // The transaction detaches the "More" fragment if it is present; when the tag is
                // not found, an empty transaction is committed.
                FragmentTransaction fragTrans = MoreFragment.this.getFragmentManager().beginTransaction();
                // Looks up this screen by its "More" tag and detaches it in the transaction
                // before committing it.
                MoreFragment moreFrag = (MoreFragment) getFragmentManager().findFragmentByTag("More");

                if (moreFrag != null) {
                    fragTrans.detach(moreFrag);
                }
                fragTrans.commit();
                break;
            case R.id.more_about:
                // An explicit intent for AboutActivity within this app.
                Intent aboutIntent = new Intent();
                aboutIntent.setClass(getActivity(), AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.more_check_update:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Built from getPackageName(), so it points at the installed package. When no
                    // app can handle market: URIs, startActivity throws ActivityNotFoundException,
                    // which is caught below.
                    intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                    startActivity(intent);

                } catch (ActivityNotFoundException ane) {
                    // No market app available; nothing to open
                }

                break;
        }
    }
}
