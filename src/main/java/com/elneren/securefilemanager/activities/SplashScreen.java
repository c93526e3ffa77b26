/*
 * Shows a full-screen splash layout, prepares the app database, waits one second, then starts
 * MainActivity and finishes itself. signatureInit opens the database through DbHelper, records its
 * file path in default shared preferences, closes it, and calls CopyVirusDB. CopyVirusDB
 * overwrites the database file with the bundled "virusdatabase" asset whenever the stored
 * "VersionCode" differs from the installed package's version code. copyStream does the byte
 * transfer.
 */
package com.elneren.securefilemanager.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.elneren.securefilemanager.R;
import com.elneren.securefilemanager.db.DbHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * To set the splash screen
 */
public class SplashScreen extends AppCompatActivity {

    private Context con;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // signatureInit reads the context from this field, so it must be set first.
        con=this;
        signatureInit();

        // wait for some default time...
        try {
            // The pause runs on the main thread and delays the start of MainActivity by one
            // second.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //navigate to mainscreen
        final Intent mainActivity = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared and the
        // existing instance receives this intent instead of a new one being created.
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainActivity);
        // Removing the splash means Back from MainActivity does not return here.
        this.finish();
    }
    public void signatureInit()
    {
        SharedPreferences sharedpref;
        sharedpref=PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor =sharedpref.edit();
        DbHelper mDbHelper = null;
        try {
            DbHelper.initDB(con);
            mDbHelper = DbHelper.getDBAdapterInstance();
            SQLiteDatabase mDb = mDbHelper.readOpen();
            String dbPath = mDb.getPath();
            editor.putString("dBPATH", dbPath);
            // commit writes synchronously, so the path is stored before the copy begins.
            editor.commit();

            Log.e("####AppMain", "" + dbPath);
            // The helper lets go of the database before the bundled copy replaces its file.
            mDbHelper.close();
            // Nulling the reference keeps the finally block from closing the helper a second time.
            mDbHelper = null;
            CopyVirusDB();
        }
        catch (Exception e) {

            e.printStackTrace();
        } finally {

            // Closing here only happens when an exception was thrown before the helper was
            // released above.
            if (mDbHelper != null) {
                mDbHelper.close();
            }
        }
    }
    private void CopyVirusDB()
    {
        SharedPreferences sharedpref;
        sharedpref=PreferenceManager.getDefaultSharedPreferences(con);
        // The default of 0 means the first launch differs from any nonzero versionCode. For
        // example, stored 0 against installed 5 triggers a copy and stores 5, and the next launch
        // compares 5 with 5 and skips.
        int localversion= sharedpref.getInt("VersionCode",0);
        int newversion=0;
        PackageInfo pinfo = null;
        try {
            pinfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
            // The test is inequality, so a downgrade also triggers a copy.
            if(pinfo.versionCode!=localversion)
            {
                try {
                    // copy the bundled virus database from the assets
                    copyStream(con, "virusdatabase", con.getDatabasePath(DbHelper.DB_NAME).getPath());
                    // The version is saved only after the copy succeeds. On an IOException the old
                    // value stays, so the copy is retried on the next launch.
                    newversion= con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionCode;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("VersionCode", newversion);
                    editor.apply(); // apply saves asynchronously
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creating the FileOutputStream truncates any existing file at outFileName, so the asset fully
     * replaces it.
     */
    public static void copyStream(Context context,String assetFilename, String outFileName ) throws IOException {
        Log.v("CommonMethods", "copyStream");
        InputStream myInput = context.getAssets().open(assetFilename);
        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[2048];
        int length;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
}
