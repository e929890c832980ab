/*
 * Creates the calllog table in the "com.cks.tab" database at version 1, with the columns
 * CallLogDatabase reads.
 */
package com.ixnerix.dialer.calllog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class CallLogOpenHelper extends SQLiteOpenHelper
{
	public CallLogOpenHelper(Context context)
	{
		super(context,"com.cks.tab",null,1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		String query = "CREATE TABLE IF NOT EXISTS calllog" +
				" (_id INTEGER PRIMARY KEY " +
				"AUTOINCREMENT," +
				"name TEXT," +
				"date INTEGER," +
				"number TEXT," +
				"type INTEGER," +
				"duration INTEGER);";
				
		db.execSQL(query);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Reruns CREATE TABLE IF NOT EXISTS, so an existing table and its rows stay unchanged.
		this.onCreate(db);
	}

}
