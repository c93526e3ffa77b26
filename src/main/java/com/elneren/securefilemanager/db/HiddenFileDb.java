/*
 * Keeps one shared SQLite helper for a database that holds a single table of file name, file path
 * and time columns, all stored as text. As with the signature database helper, callers run initDB
 * once, then use getDBAdapterInstance, and pair each writeOpen or readOpen with a close. A
 * synchronized per-instance counter decides when the shared handle is fetched and when it is
 * closed.
 */
package com.elneren.securefilemanager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class HiddenFileDb extends SQLiteOpenHelper{

	public static String DB_NAME = "hiddenFileDb";
	private static String DB_PATH = "";
	public SQLiteDatabase myDataBase;
	private static HiddenFileDb mHiddenFileDB;
	private int openCounter;
	private static String TAG = HiddenFileDb.class.getSimpleName();

	public HiddenFileDb(Context context) {
		super(context, DB_NAME, null, 1);
		DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
	}

	/**
	 * The table has no primary key or unique constraint, so the same file path can be stored in
	 * more than one row.
	 */
	String Table = "create table hiddenfilepath(filename text , filepath text, time text)";
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Table);
	}

	public static synchronized void initDB(Context context)
	{
		if (mHiddenFileDB == null)
		{
			mHiddenFileDB = new HiddenFileDb(context);
		}
	}

	public static synchronized HiddenFileDb getDBAdapterInstance() {
		if (mHiddenFileDB == null) {
			throw new IllegalStateException(HiddenFileDb.class.getSimpleName() +
					" is not initialized, call initializeInstance(..) method first.");
		}
		return mHiddenFileDB;
	}

	public synchronized SQLiteDatabase writeOpen()
	{
		// Only a call that raises the count from 0 to 1 opens the database; any later call returns
		// the handle already held, even if it was opened for reading.
		openCounter++;
		if(openCounter == 1)
		{
			Log.i(TAG,  "new write open");
			myDataBase = mHiddenFileDB.getWritableDatabase();
		}
		else
		{
			Log.i(TAG,  "old write open");
		}
		return myDataBase;
	}
	public synchronized SQLiteDatabase readOpen()
	{
		openCounter++;
		if(openCounter == 1)
		{
			Log.i(TAG,  "new read open");
			myDataBase = mHiddenFileDB.getReadableDatabase();
		}
		else
		{
			Log.i(TAG,"old read open");
		}
		return myDataBase;
	}
	@Override
	public synchronized void close() {
		// Each close undoes one earlier open; the handle is closed only when the count returns to
		// 0.
		openCounter--;
		if(openCounter == 0)
		{
			// Closing database
			Log.i(TAG,  "closing db");
			myDataBase.close();
		}
		else
		{
			Log.i(TAG,"not closing db. Open connections: " + openCounter);
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
