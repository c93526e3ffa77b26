/*
 * Checks the app's first steps. The splash stores the virus database path and a version code in
 * the default preferences, fills virusTable, then opens MainActivity and finishes itself. The main
 * screen's scan button shows the scan dialog, with the path field's text as its argument.
 */
package com.elneren.securefilemanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.elneren.securefilemanager.activities.MainActivity;
import com.elneren.securefilemanager.activities.SplashScreen;
import com.elneren.securefilemanager.scanner.ScanForVirusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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
        // The default is 0, so this value proves the splash stored a version code, and that the
        // code is exactly 1.
        assertEquals(1, prefs.getInt("VersionCode", 0));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor rows = db.rawQuery("select name from virusTable order by id", null);
        // Exactly two rows are expected, so a bundled database with an extra or a missing row
        // fails here.
        assertEquals(2, rows.getCount());
        rows.close();
        db.close();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that the splash called finish after starting the next screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void scanShowsTheScanDialogForTheFieldsPath() throws Exception {
        MainActivity main = App.start();
        String path = ((EditText) main.findViewById(R.id.path)).getText().toString();
        // The scan of a small folder may close its dialog at once, so the dialog is caught when shown.
        final List<Fragment> shown = new ArrayList<>();
        final List<String> tags = new ArrayList<>();
        // Registered before the click, so the attach is recorded even if the dialog dismisses
        // itself before the next check. false limits the callbacks to this manager's own fragments
        // and leaves out nested ones.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
                        shown.add(fragment);
                        tags.add(fragment.getTag());
                    }
                }, false);
        main.findViewById(R.id.scan).performClick();
        // Idling commits the show transaction, which fires onFragmentAttached.
        App.idle();

        // Index 0 is the first fragment attached after the click; the scan may attach more
        // fragments after it.
        Fragment dialog = shown.get(0);
        assertTrue(dialog instanceof ScanForVirusActivity);
        assertEquals("scanthreat", tags.get(0));
        // The argument equals the field's prefilled text because the test never edits the field.
        assertEquals(path, dialog.getArguments().getString("filePath"));
    }
}
