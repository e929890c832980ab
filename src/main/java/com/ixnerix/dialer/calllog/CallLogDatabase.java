/*
 * Wraps the calllog SQLite table. open() gets a writable database from the helper and must run
 * before the query methods or the public database field are used. close() releases the database
 * through the helper. Each query method returns up to 50 matching rows as CallEntry objects,
 * newest first.
 */
package com.ixnerix.dialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

public final class CallLogDatabase
{
	private final Context context;
	private CallLogOpenHelper helper;
	/**
	 * Null until open() runs; LoadCallLogTask and ClearCallLogTask run SQL on it directly.
	 */
	public SQLiteDatabase database;
	private boolean open = false;
	
	private static final String[] COLUMNS = {"_id","name","date","number","type","duration"};
	
	public CallLogDatabase(Context context)
	{
		this.context = context;
		this.helper = new CallLogOpenHelper(context);
	}
	
	public final CallLogDatabase open()
	{
		this.database = this.helper.getWritableDatabase();
		this.open = true;
		return this;
	}
	
	public final void close()
	{
		this.helper.close();
		this.open = false;
	}

	public final Vector<CallEntry> getDialedCalls()
	{
		Vector<CallEntry> entries = new Vector<CallEntry>();
		// Only outgoing calls (type 2) with a nonzero duration are read, newest first.
		String whereClause = "SELECT * FROM calllog WHERE duration > 0 AND type == 2 ORDER BY date DESC";
		Cursor cursor = database.rawQuery(whereClause, null);
		int count = 0;
		if(cursor.moveToFirst())
		{
			do
			{
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				if(type == 2)
				{
					CallEntry entry = new CallEntry();
					entry.type = cursor.getInt(cursor.getColumnIndex("type"));
					entry.id = cursor.getLong(cursor.getColumnIndex("_id"));
					entry.name = cursor.getString(cursor.getColumnIndex("name"));
					entry.number = cursor.getString(cursor.getColumnIndex("number"));
					entry.date = cursor.getLong(cursor.getColumnIndex("date"));
					entry.duration = cursor.getInt(cursor.getColumnIndex("duration"));
					entries.add(entry);
					// Reading stops at 50 entries even if the cursor has more rows.
					count++;
					if(count == 50)
						break;
				}
			}while(cursor.moveToNext());
		}
		// Only the cursor is closed here; the database stays open for the caller to close.
		cursor.close();
		
		return entries;
	}
	
	public final Vector<CallEntry> getMissedCalls()
	{
		Vector<CallEntry> entries = new Vector<CallEntry>();
		// Missed calls are type 3, and duration is not filtered, so zero-length missed calls are
		// included.
		String whereClause = "SELECT * FROM calllog WHERE type == 3 ORDER BY date DESC";
		Cursor cursor = database.rawQuery(whereClause, null);
		int count = 0;
		if(cursor.moveToFirst())
		{
			do
			{
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				if(type == 3)
				{
					CallEntry entry = new CallEntry();
					entry.type = cursor.getInt(cursor.getColumnIndex("type"));
					entry.id = cursor.getLong(cursor.getColumnIndex("_id"));
					entry.name = cursor.getString(cursor.getColumnIndex("name"));
					entry.number = cursor.getString(cursor.getColumnIndex("number"));
					entry.date = cursor.getLong(cursor.getColumnIndex("date"));
					entry.duration = cursor.getInt(cursor.getColumnIndex("duration"));
					entries.add(entry);
					count++;
					if(count == 50)
						break;
				}
			}while(cursor.moveToNext());
		}
		cursor.close();
		return entries;
	}
}
