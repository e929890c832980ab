/*
 * Deletes call-log rows off the UI thread. onPreExecute opens a CallLogDatabase, and
 * doInBackground deletes rows according to the filter id in params[0]. onPostExecute then closes
 * the database and reloads the all tab.
 */
package com.ixnerix.dialer.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.ixnerix.dialer.calllog.CallLogDatabase;

public final class ClearCallLogTask extends AsyncTask 
{
	private CallLogDatabase db;
	final CallLogFragment fragment;
	private Context context;
	
	public ClearCallLogTask(CallLogFragment fragment,Context context)
	{
		super();
		this.fragment = fragment;
		this.context = context;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) 
	{
		Integer[] filter = (Integer[])params;
		// 2 deletes every row, 3 deletes dialed calls with a nonzero duration, 4 deletes received
		// calls (type 1) and 5 deletes missed calls (type 3); other values delete nothing.
		switch(filter[0])
		{
		case 2:
			this.db.database.delete("calllog", null, null);
			break;
		case 3:
			String where3 = "_id IN (SELECT _id FROM calllog WHERE type == 2 AND duration > 0 ORDER BY date DESC )"; 
			this.db.database.delete("calllog",where3,null);
			break;
		case 4:
			String where4 = "_id IN (SELECT _id FROM calllog WHERE type == 1 ORDER BY date DESC )"; 
			this.db.database.delete("calllog",where4,null);
			break;
		case 5:
			String where5 = "_id IN (SELECT _id FROM calllog WHERE type == 3 ORDER BY date DESC )"; 
			this.db.database.delete("calllog",where5,null);
			break;
		}		
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		this.db.close();
		// Switching to tab 0 starts a fresh load, so the list reflects the deletion.
		fragment.selectTab(0);
	}
	
	@Override
	public final void onPreExecute()
	{
		super.onPreExecute();
		this.db = new CallLogDatabase(context);
		this.db.open();
	}

}
