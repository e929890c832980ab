package com.ixnerix.dialer.fragments;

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

/**
 * Menu screen with reconnect, IVR dial, VAS, about and store-update buttons.
 */
public final class MoreFragment
        extends android.support.a.a.j
        implements View.OnClickListener
{
    @Override
    public final View a(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.more_fragment, container, false);
    }

    @Override
    public final void c(Bundle savedInstanceState)
    {
        super.c(savedInstanceState);
        b(true);

        ImageButton btnReConnect = (ImageButton) S.findViewById(R.id.more_reconnect);
        ImageButton btnIvr = (ImageButton) S.findViewById(R.id.more_ivr);
        ImageButton btnVas = (ImageButton) S.findViewById(R.id.more_vas);
        ImageButton btnAbout = (ImageButton) S.findViewById(R.id.more_about);
        ImageButton btnUpdate = (ImageButton) S.findViewById(R.id.more_check_update);

        btnReConnect.setOnClickListener(this);
        btnIvr.setOnClickListener(this);
        btnVas.setOnClickListener(this);
        btnAbout.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public final void l()
    {
        super.l();

        ((InputMethodManager) D.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(S.getWindowToken(), 0);
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.more_reconnect:

                // The reconnect request is set before reconnect() is called.
                CallManager startedCallService = PhoneEventReceiver.startCallService(D);

                // The balance listener is stopped first so polling does not run during
                // reconnection.
                if (startedCallService.balanceListener != null) {
                    startedCallService.balanceListener.cancelTimers();
                }

                if (startedCallService.authHandler != null) {
                    AuthManager authHandler = startedCallService.authHandler;
                    authHandler.resetRequested = true;
                    authHandler.connectToServer();
                }

                ((Main) D).onBackPressed();
                break;
            case R.id.more_ivr:

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MoreFragment.this.D);
                String ivrNumber = sharedPreferences.getString(PrefKeys.dialerIvr, "");

                // An unset IVR preference is an empty string, and then nothing is dialed.
                if (!ivrNumber.equals("")) {
                    PhoneEventReceiver.startCallService(MoreFragment.this.D).dialAsync(ivrNumber);
                }
                break;
            case R.id.more_vas:
                android.support.a.a.ab fragTrans = MoreFragment.this.C.a();
                // Looks up this screen by its "More" tag and passes it to b() on the transaction
                // before committing it.
                MoreFragment moreFrag = (MoreFragment) C.a("More");

                if (moreFrag != null) {
                    fragTrans.b(moreFrag);
                }
                fragTrans.a();
                break;
            case R.id.more_about:
                Intent aboutIntent = new Intent();
                aboutIntent.setClass(D, AboutActivity.class);
                a(aboutIntent);
                break;
            case R.id.more_check_update:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The market: scheme opens this app's page in an installed store app.
                    intent.setData(Uri.parse("market://details?id=" + D.getPackageName()));
                    a(intent);

                } catch (ActivityNotFoundException ane) {
                    // No market app available; nothing to open
                }

                break;
        }
    }
}
