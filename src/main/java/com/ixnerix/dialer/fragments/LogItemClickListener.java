/*
 * Handles a tap on a call-log row. It reads the shown name and number from the row's views and
 * stores them in default shared preferences as dialerContactName and dialerContactNumber. It then
 * switches the Main activity's tab host to tab 2.
 */
package com.ixnerix.dialer.fragments;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.ixnerix.dialer.Main;
import com.ixnerix.sharp.dialer.R;

final class LogItemClickListener implements OnItemClickListener 
{
	final CallLogFragment fragment;
	
	LogItemClickListener(CallLogFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		TextView tvNumber = (TextView)view.findViewById(R.id.number);
		TextView tvName = (TextView)view.findViewById(R.id.line1);
		String number = tvNumber.getText().toString().trim();
		String contactName = tvName.getText().toString().trim();
		// When a row has no name, line1 shows the number itself, so the name is blanked rather
		// than stored as a copy of the number.
		if (contactName.equals(number))
			contactName = "";

		Main mainActivity = (Main)fragment.getActivity();
		SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("dialerContactName", contactName);
		prefsEditor.putString("dialerContactNumber", number);
		// commit writes synchronously, so the values are saved before the tab changes.
		prefsEditor.commit();
		
		mainActivity.tabHost.setCurrentTab(2);
	}
}
