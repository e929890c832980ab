/*
 * Loads call-log entries off the UI thread and hands them to the fragment's adapter. The
 * constructor builds a progress dialog, and onPreExecute shows it and opens the database.
 * doInBackground trims the table and reads up to 50 entries for the tab index in params[0].
 * onPostExecute installs the result, notifies the adapter, hides the dialog and closes the
 * database.
 */
package com.ixnerix.dialer.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.ixnerix.dialer.calllog.CallEntry;
import com.ixnerix.dialer.calllog.CallLogDatabase;

import java.util.Vector;

public final class LoadCallLogTask extends AsyncTask
{
	private CallLogDatabase db;
	final CallLogFragment fragment;
	private Context context;
	private ProgressDialog progress;
	
	public LoadCallLogTask(CallLogFragment fragment,Context context)
	{
		super();
		this.fragment = fragment;
		this.context = context;
		this.progress = new ProgressDialog(context);
		this.progress.setMessage("Loading...");
		this.progress.setCancelable(false);
	}
	
	@Override
	protected final Object doInBackground(Object[] params) 
	{
		Vector<CallEntry> entries = null;
		Integer[] filter = (Integer[])params;
		// Keep only the 500 most recent entries
		this.db.database.delete("calllog", "_id IN (SELECT _id FROM calllog ORDER BY date DESC LIMIT -1 OFFSET 500)", null);
		// 0 reads all types, 1 reads dialed calls and 2 reads missed calls; any other value leaves
		// entries null and the adapter untouched.
		switch(filter[0])
		{
		case 0:
		{
			entries = new Vector<CallEntry>();
			Cursor cursor = this.db.database.rawQuery("SELECT * FROM calllog ORDER BY date DESC", null);
			int count = 0;
			if(cursor.moveToFirst())
			{
				do
				{
					CallEntry entry = new CallEntry();
					entry.id = cursor.getLong(cursor.getColumnIndex("_id"));
					entry.name = cursor.getString(cursor.getColumnIndex("name"));
					entry.number = cursor.getString(cursor.getColumnIndex("number"));
					entry.date = cursor.getLong(cursor.getColumnIndex("date"));
					entry.type = cursor.getInt(cursor.getColumnIndex("type"));
					entry.duration = cursor.getInt(cursor.getColumnIndex("duration"));
					entries.add(entry);
					count++;
				}while(count != 50 && cursor.moveToNext());
			}
			cursor.close();
			break;
		}
		case 1:
			entries = this.db.getDialedCalls();
			break;
		case 2:
			entries = this.db.getMissedCalls();
			break;
		}		
		
		return entries;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		@SuppressWarnings("unchecked")
		Vector<CallEntry> entries = (Vector<CallEntry>)result;
		this.progress.cancel();
		if(entries != null)
		{
			if (fragment.adapter != null)
			{
				// Replacing the whole Vector and then calling notifyDataSetChanged redraws the
				// list with the new rows.
				fragment.adapter.entries = entries; 
				fragment.adapter.notifyDataSetChanged();
			}
		}
		this.db.close();
	}
	
	@Override
	public final void onPreExecute()
	{
		super.onPreExecute();
		this.progress.show();
		this.db = new CallLogDatabase(context);
		this.db.open();
	}

}
