/*
 * Test helpers that drive the app through its real screens under Robolectric. splash resets
 * DbHelper's process-wide connection and starts SplashScreen, and start follows the splash's next
 * intent into MainActivity. scan types a folder into the path field, clicks scan and waits for the
 * "scanthreat" dialog to go away. Background work finishes by posting to the main looper, so
 * waitFor alternates sleeping with idling that looper until its condition holds or 20 seconds
 * pass. write and apk build the input files the scanner is given.
 */
package com.elneren.securefilemanager;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.elneren.securefilemanager.activities.MainActivity;
import com.elneren.securefilemanager.activities.SplashScreen;
import com.elneren.securefilemanager.db.DbHelper;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does: the launcher's splash, then the main screen it opens.
 */
public class App {

    /** The bytes of the bundled database's "virus" row, and that row's name. */
    public static final String THREAT = "SFM-TEST-TROJAN-BODY";
    public static final String THREAT_NAME = "Android.Trojan.TestBody";
    /** The head of a dex file: its magic, then the checksum and the 20-byte signature field. */
    public static final byte[] DEX_HEAD = "dex\n035\0cccc0123456789abcdefghij".getBytes();

    /** Starts the launcher's splash. */
    public static SplashScreen splash() throws Exception {
        // Each test has its own data folder, so the process-wide helper of an earlier test is dropped.
        Field connection = DbHelper.class.getDeclaredField("mDBConnection");
        connection.setAccessible(true);
        // A null target works only because mDBConnection is static. setup() then takes the splash
        // through create, start and resume.
        connection.set(null, null);
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /** Starts the splash and follows its intent to the main screen. */
    public static MainActivity start() throws Exception {
        // getNextStartedActivity returns the intent the splash itself launched, so MainActivity
        // starts with whatever the splash put in it, not with an empty intent.
        return Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash()).getNextStartedActivity()).setup().get();
    }

    /** Scans the folder from the main screen and waits until the scan dialog closes itself. */
    public static void scan(MainActivity main, File folder) throws Exception {
        ((EditText) main.findViewById(R.id.path)).setText(folder.getPath());
        main.findViewById(R.id.scan).performClick();
        // The click only queues the dialog's show. Idling commits it so the fragment exists before
        // waitForClose looks; otherwise the lookup would return null at once and the wait would
        // end before the scan ran.
        idle();
        waitForClose(main, "scanthreat");
    }

    /** Waits until the fragment under the tag has closed itself. */
    public static void waitForClose(final FragmentActivity activity, final String tag) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag(tag) == null;
            }
        });
    }

    /** Runs the main thread's messages until the condition holds; background work posts there. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20000 ms after the first call. The condition is checked before any
        // sleep, so a condition that already holds returns without idling.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The sleep lets background threads make progress before idle drains the messages they
            // posted.
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Writes the text in the platform default charset and returns the file. A file of the same
     * name is overwritten.
     */
    public static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes());
        out.close();
        return file;
    }

    /** An APK: a zip whose classes.dex holds the given text after a dex header. */
    public static File apk(File dir, String name, String dexText) throws Exception {
        File file = new File(dir, name);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        // The manifest entry holds 64 zero bytes.
        zip.write(new byte[64]);
        zip.putNextEntry(new ZipEntry("classes.dex"));
        // The header goes first, so the text starts right after it at byte offset DEX_HEAD.length:
        // 32 here, made of 8 magic, 4 checksum and 20 signature bytes.
        zip.write(DEX_HEAD);
        zip.write(dexText.getBytes());
        zip.close();
        return file;
    }

    public static void idle() {
        // Runs the main looper's due messages on the calling thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
