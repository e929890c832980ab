/*
 * Launches a contact picker. Each time the fragment resumes, it asks the Main activity to start a
 * phone-number pick with request code 88, so the result goes to the activity. A non-cancelable
 * progress dialog is built once the activity exists, shown on start and torn down on stop.
 */
package com.ixnerix.dialer.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnerix.dialer.Main;
import com.ixnerix.sharp.dialer.R;

public class ContactFragment extends Fragment
{
	private ProgressDialog progress;

	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.contact_fragment, container, false);
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		// The dialog is null before onActivityCreated and after onStop, hence the check.
		if (progress != null)
			progress.show();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	    setHasOptionsMenu(false); 
	    progress = new ProgressDialog(getActivity());
		progress.setMessage("Opening Contact...");
		progress.setCancelable(false);
	}

	@Override
	public final void onStop()
	{
		super.onStop();
		if (progress != null)
		{
			progress.cancel();
			// Nulled so that a later onStart without a fresh onActivityCreated shows no dialog.
			progress = null;
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		Main context = (Main)getActivity();
		try
		{
			Intent contactsIntent = new Intent(android.content.Intent.ACTION_PICK, Uri.parse("content://contacts"));
			contactsIntent.setType(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			context.startActivityForResult(contactsIntent, 88);
		}
		catch(Exception exception)
		{
			// If launching the pick intent throws, the dialog is dismissed so it does not stay up.
			if (progress != null)
				progress.dismiss();
		}
		
	}
}
