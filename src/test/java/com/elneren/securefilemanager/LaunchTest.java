package com.elneren.securefilemanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.elneren.securefilemanager.activities.MainActivity;
import com.elneren.securefilemanager.activities.SplashScreen;
import com.elneren.securefilemanager.scanner.ScanForVirusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashSetsUpTheVirusDatabaseAndOpensTheMainScreen() throws Exception {
        SplashScreen splash = App.splash();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
        String dbPath = prefs.getString("dBPATH", null);
        assertNotNull(dbPath);
        assertEquals(1, prefs.getInt("VersionCode", 0));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor rows = db.rawQuery("select name from virusTable order by id", null);
        assertEquals(2, rows.getCount());
        rows.close();
        db.close();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void scanShowsTheScanDialogForTheFieldsPath() throws Exception {
        MainActivity main = App.start();
        String path = ((EditText) main.findViewById(R.id.path)).getText().toString();
        main.findViewById(R.id.scan).performClick();
        App.idle();

        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("scanthreat");
        assertTrue(dialog instanceof ScanForVirusActivity);
        assertEquals(path, dialog.getArguments().getString("filePath"));
    }
}
