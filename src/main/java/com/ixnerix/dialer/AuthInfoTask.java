/*
 * Builds a text summary of the stored auth, VPN and balance server addresses in the background and
 * shows it in a dialog on the given activity. onPreExecute shows the activity's shared progress
 * dialog, creating it first if needed. doInBackground reads the preferences into authInfo.
 * onPostExecute dismisses and clears the progress dialog, then shows the summary with an Ok
 * button.
 */
package com.ixnerix.dialer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ixnerix.dialer.device.DeviceInfo;

public final class AuthInfoTask extends AsyncTask<Void, Void, Void> {
	final Main main;
	/**
	 * Stays null until doInBackground runs, and onPostExecute reads it with no null check.
	 */
	StringBuilder authInfo = null;
	
	/**
	 * Callers reach this through the public two-argument constructor below.
	 */
	private AuthInfoTask(Main main) {	
		this.main = main;
	}
	
	@Override
	protected final Void doInBackground(Void... params) {
		authInfo = new StringBuilder();
		
		authInfo.append("Auth Ip 1 : ");
		// The two auth servers are stored as longs and go through longToIp, while the VPN and
		// balance addresses are ints and go through intToIp.
		authInfo.append(DeviceInfo.longToIp(PrefsHelper.getLongPref(main.getApplicationContext(),PrefKeys.primaryServer)));
		authInfo.append("\n");
		
		authInfo.append("Auth Ip 2 : ");
		authInfo.append(DeviceInfo.longToIp(PrefsHelper.getLongPref(main.getApplicationContext(),PrefKeys.secondaryServer)));
		authInfo.append("\n");
		
		authInfo.append("Vpn Ip : ");
		authInfo.append(DeviceInfo.intToIp(PrefsHelper.getIntPref(main.getApplicationContext(),PrefKeys.vpnIp)));
		authInfo.append(":"+PrefsHelper.getIntPref(main.getApplicationContext(),PrefKeys.vpnHandshakePort));
		authInfo.append("\n");

		authInfo.append("Balance Ip : ");
		authInfo.append(DeviceInfo.intToIp(PrefsHelper.getIntPref(main.getApplicationContext(),PrefKeys.balanceIp)));
		authInfo.append(":"+PrefsHelper.getIntPref(main.getApplicationContext(),PrefKeys.balancePort));
		
		return null;
	}

	@Override
	protected final void onPostExecute(final Void results) {
		// Clearing the field after dismissing makes the next onPreExecute build a new dialog
		// instead of reusing a dismissed one.
		if(main.progressDialog != null){
			main.progressDialog.dismiss();
			main.progressDialog = null;
	    }
		
		(new AlertDialog.Builder(main).setMessage(authInfo.toString()).setCancelable(true)
				.setPositiveButton("Ok", new InfoDialogClickListener(this))).create().show();
	}	
	
	@Override
	protected final void onPreExecute(){
		if(main.progressDialog == null){
			main.progressDialog = new ProgressDialog(main);
	    	main.progressDialog.setCancelable(true);
	    }
	    main.progressDialog.show();
	}
	
	/**
	 * The byte argument is ignored; this only delegates to the private constructor.
	 */
	public AuthInfoTask(Main main, byte b) {
		this(main);
	}
}
