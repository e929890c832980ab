package com.ixnerix.dialer.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.a.a.j;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnerix.dialer.Main;
import com.ixnerix.sharp.dialer.R;

/**
 * Placeholder tab that opens the system contact picker each time it resumes.
 */
public class ContactFragment extends j
{
	private ProgressDialog progress;

	@Override
	public final View a(LayoutInflater inflater,ViewGroup container)
	{
		return inflater.inflate(R.layout.contact_fragment, container, false);
	}

	@Override
	public final void c()
	{
		super.c();
		if (progress != null)
			progress.show();
	}

	@Override
	public final void c(Bundle savedInstanceState)
	{
		super.c(savedInstanceState);
	    b(false); 
	    progress = new ProgressDialog(D);
		progress.setMessage("Opening Contact...");
		progress.setCancelable(false);
	}

	@Override
	public final void d()
	{
		super.d();
		if (progress != null)
		{
			progress.cancel();
			progress = null;
		}
	}

	@Override
	public final void l()
	{
		super.l();
		Main context = (Main)D;
		try
		{
			Intent contactsIntent = new Intent(android.content.Intent.ACTION_PICK, Uri.parse("content://contacts"));
			contactsIntent.setType(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			// Request code 88 identifies this pick when Main receives its result.
			context.startActivityForResult(contactsIntent, 88);
		}
		catch(Exception exception)
		{
			if (progress != null)
				progress.dismiss();
		}
		
	}
}
