/*
 * Exercises Signature and SignatureLib directly after the app has started, so the splash has
 * already stored the virus database path in preferences. found asks Signature whether a file
 * matches. The tests cover the engine's stop and restart calls, reading a dex header's signature
 * field, a round trip through a server folder, listing games, extracting an APK's dex, and
 * releasing the APK file after a scan.
 */
package com.elneren.securefilemanager.scanner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.elneren.securefilemanager.App;
import com.elneren.securefilemanager.activities.MainActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Context context;
    private Signature signature;
    private File infected;

    @Before
    public void startTheApp() throws Exception {
        MainActivity main = App.start();
        context = main;
        signature = new Signature(context, "SignatureTest");
        // Holds exactly the bundled threat row's bytes.
        infected = App.write(temp.getRoot(), "infected.bin", App.THREAT);
    }

    private boolean found(File file) {
        // The other arguments are fixed, so only the file changes from one call to the next.
        return signature.GetSignature(file.getPath(), false, file.getName(), "_clb.dex", "test");
    }

    @Test
    public void engineStopsAndStartsAgain() {
        assertTrue(found(infected));
        // DeInit stops matching, and UpdateDeInitializeScanner brings it back. A true in-progress
        // flag blocks matching until it is cleared, and DeInitializeBackgroundScanner stops it
        // again.
        signature.DeInit(context);
        assertFalse(found(infected));
        signature.UpdateDeInitializeScanner();
        assertTrue(found(infected));
        signature.UpdateInProgressStatus(true);
        assertFalse(found(infected));
        signature.UpdateInProgressStatus(false);
        assertTrue(found(infected));
        signature.DeInitializeBackgroundScanner();
        assertFalse(found(infected));
    }

    @Test
    public void dexSignatureIsTheHeadersSha1Field() throws Exception {
        File dex = App.write(temp.getRoot(), "classes.dex", new String(App.DEX_HEAD) + "body");
        // The expected value is the 20-byte field after the 4-byte checksum, written as 40
        // lowercase hex digits.
        assertEquals("303132333435363738396162636465666768696a",
                signature.GetDexSig(dex.getPath()));
        // A file without a dex header gives an empty string rather than an exception.
        assertEquals("", signature.GetDexSig(infected.getPath()));
    }

    @Test
    public void fileComesBackFromTheServerFolderAsItWent() throws Exception {
        SignatureLib lib = new SignatureLib(context);
        File server = temp.newFolder("server");
        assertTrue(lib.UploadFileToServer(infected.getPath(), "device1", server.getPath()));
        assertTrue(infected.delete());
        // Downloading to the same path under the same id restores the deleted file's content; a
        // different id finds nothing.
        assertTrue(lib.DownloadFileFromServer(infected.getPath(), "device1", server.getPath()));
        assertEquals(App.THREAT, FileUtils.readFileToString(infected, StandardCharsets.UTF_8));
        assertFalse(lib.DownloadFileFromServer(infected.getPath(), "device2", server.getPath()));
    }

    @Test
    public void onlyListedGamesExist() {
        SignatureLib lib = new SignatureLib(context);
        lib.InitializeScanner(PreferenceManager.getDefaultSharedPreferences(context).getString("dBPATH", ""));
        // Only a package listed in the database counts; the threat's name and an unlisted package
        // do not.
        assertTrue(lib.IsAppExist("com.sample.puzzlegame"));
        assertFalse(lib.IsAppExist(App.THREAT_NAME));
        assertFalse(lib.IsAppExist("com.sample.unlisted"));
    }

    @Test
    public void parseSignatureNewFindsTheThreatInTheApksDex() throws Exception {
        // _filePath is static, so it must be set before each ParseSignatureNew call.
        Signature._filePath = App.apk(temp.getRoot(), "threat.apk", App.THREAT).getPath();
        assertTrue(signature.ParseSignatureNew("_new.dex"));
        Signature._filePath = App.apk(temp.getRoot(), "clean.apk", "clean code").getPath();
        assertFalse(signature.ParseSignatureNew("_new.dex"));

        // A signature may start at the dex's first byte, so the extracted dex keeps its head.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("dBPATH", ""), null, SQLiteDatabase.OPEN_READWRITE);
        // Adds a third row whose signature is DEX_HEAD itself, in hex. BigInteger with signum 1
        // reads the bytes as unsigned, and because the first byte is nonzero no leading zero is
        // lost.
        db.execSQL("insert into virusTable values ('3', 'Android.Dex.Head', ?, 'virus', '5')",
                new Object[]{new BigInteger(1, App.DEX_HEAD).toString(16)});
        db.close();
        // Reloads the signatures so the new row takes part.
        signature.UpdateDeInitializeScanner();
        // clean.apk from above is reused here, and it can match only through its dex header.
        assertTrue(signature.ParseSignatureNew("_new.dex"));
    }

    @Test
    public void scanOfAnApkLeavesNoHandleOnIt() throws Exception {
        File apk = App.apk(temp.getRoot(), "threat.apk", App.THREAT);
        assertTrue(found(apk));
        // Each /proc/self/fd entry links to a file this process holds open, so none of them may
        // resolve to the APK.
        for (File handle : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(apk.getCanonicalPath(), handle.getCanonicalPath());
        }
    }
}
