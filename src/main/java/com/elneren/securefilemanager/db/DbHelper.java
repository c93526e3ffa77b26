/*
 * Keeps one shared SQLite helper for the database named by DB_NAME, whose first creation builds a
 * signature table and a version table. Callers run initDB once with a Context, then fetch the
 * single instance with getDBAdapterInstance and pair each writeOpen or readOpen with a close. A
 * synchronized counter lets all these callers share one database handle: the first open fetches
 * it, and the close that brings the count back to zero shuts it.
 */
package com.elneren.securefilemanager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {

    public static String DB_NAME = "virusdatabase";
    public static String DB_NAME_TEMP = "virusdatabasevoid";
    public static String BACK_UP_DB_NAME = "backup_virusdatabase";
    public static String SecDB_PATH = "MaxSegSigDB";
    public SQLiteDatabase myDataBase;
    private static String DB_PATH;
    private static DbHelper mDBConnection;
    private static String TAG = DbHelper.class.getSimpleName();
    private int openCounter;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, 1);
        Log.e("SIGNATURE", "In DBhelper:");
        DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
    }

    String Table = "create table virusTable(id text primary key, name text, signature text, type text, star text)";

    String database_version = "CREATE TABLE virusdatabase_version (id TEXT,value TEXT)";

    /**
     * Only the first call builds the instance; later calls ignore their Context argument.
     */
    public static synchronized void initDB(Context context) {
        if (mDBConnection == null) {
            mDBConnection = new DbHelper(context);
        }
    }

    /**
     * Throws IllegalStateException until initDB has run at least once.
     */
    public static synchronized DbHelper getDBAdapterInstance() {
        if (mDBConnection == null) {
            throw new IllegalStateException(DbHelper.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return mDBConnection;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file does not yet exist, so
        // changing these statements does not alter an existing database file.
        db.execSQL(Table);
        db.execSQL(database_version);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public synchronized SQLiteDatabase writeOpen() {
        // The first open since the count was zero fetches the handle; later calls reuse it,
        // whether they asked to read or to write. For example, two writeOpen calls move the count
        // to 1 and then 2, and only the first one calls getWritableDatabase.
        openCounter++;
        if (openCounter == 1) {
            // Opening new database
            Log.i(TAG, "new write open");
            myDataBase = mDBConnection.getWritableDatabase();
        } else {
            Log.i(TAG, "old write open");
        }

        return myDataBase;
    }

    public synchronized SQLiteDatabase readOpen() {
        openCounter++;
        if (openCounter == 1) {
            Log.i(TAG, "new read open");
            myDataBase = mDBConnection.getReadableDatabase();
        } else {
            Log.i(TAG, "old read open");
        }

        return myDataBase;
    }

    @Override
    public synchronized void close() {
        openCounter--;
        // Continuing the example, the first close leaves the count at 1 and the handle open; the
        // second brings it to 0 and closes it.
        if (openCounter == 0) {
            // Closing database
            Log.i(TAG, "closing db");
            myDataBase.close();
        } else {
            Log.i(TAG, "not closing db. Open connections: " + openCounter);
        }
    }

}
