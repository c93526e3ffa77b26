/*
 * Runs real scans from the main screen over temporary folders and files, then reads the result
 * dialog's list and the scan log that the scan writes to external storage. Covers a mixed folder
 * with an infected file, an infected APK, a file without an extension and a skipped .txt file, a
 * single file given as the path, and clean or empty folders, which leave no result dialog.
 */
package com.elneren.securefilemanager.scanner;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import com.elneren.securefilemanager.App;
import com.elneren.securefilemanager.R;
import com.elneren.securefilemanager.activities.MainActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The list of the result dialog that the scan opened. */
    private static ListView resultList(MainActivity main) {
        ScanResultFragment result =
                (ScanResultFragment) main.getSupportFragmentManager().findFragmentByTag("result");
        return (ListView) result.getView().findViewById(R.id.listview);
    }

    @Test
    public void scanListsTheInfectedFileAndApkAndLogsThem() throws Exception {
        File folder = temp.newFolder("Download");
        // The threat is embedded mid-file, so a file matches on content it contains, not on
        // whole-file equality.
        App.write(folder, "infected.bin", "head " + App.THREAT + " tail");
        // The threat sits inside the zip's classes.dex, so the APK is listed only if that dex is
        // unpacked and searched.
        App.apk(folder, "threat.apk", "code " + App.THREAT);
        App.write(folder, "clean.bin", "nothing to see");
        // a file without an extension is checked too
        App.write(folder, "payload", App.THREAT);
        // .txt files are skipped
        App.write(folder, "notes.txt", App.THREAT);
        MainActivity main = App.start();

        App.scan(main, folder);

        ListView list = resultList(main);
        // Three entries are listed: infected.bin, threat.apk and payload, while clean.bin and
        // notes.txt are not.
        assertEquals(3, list.getAdapter().getCount());
        String names = "";
        // The names are collected and checked by containment because the list order follows the
        // scan, not the test.
        for (int i = 0; i < 3; i++) {
            names += ((ApplicationObject) list.getAdapter().getItem(i)).getPkgName() + " ";
        }
        assertTrue(names, names.contains("infected.bin") && names.contains("threat.apk")
                && names.contains("payload"));
        String log = FileUtils.readFileToString(
                new File(Environment.getExternalStorageDirectory(), "scanLog.txt"), StandardCharsets.UTF_8);
        // The log must name the threat and the full paths of the two files; payload is not checked
        // here.
        assertTrue(log, log.contains(App.THREAT_NAME) && log.contains(folder + "/infected.bin")
                && log.contains(folder + "/threat.apk"));
    }

    @Test
    public void scanOfOneFileChecksThatFile() throws Exception {
        File infected = App.write(temp.getRoot(), "infected.bin", App.THREAT);
        MainActivity main = App.start();

        // A file path given in place of a folder scans just that file.
        App.scan(main, infected);

        ListView list = resultList(main);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(infected.getPath(), ((ApplicationObject) list.getAdapter().getItem(0)).getFilePath());
    }

    @Test
    public void cleanOrEmptyFolderClosesTheScanWithoutAResult() throws Exception {
        File folder = temp.newFolder("Clean");
        App.write(folder, "clean.bin", "nothing to see");
        MainActivity main = App.start();

        App.scan(main, folder);
        // Two scans in a row. Neither leaves a result fragment, and scan returns only after each
        // dialog has closed itself.
        App.scan(main, temp.newFolder("Empty"));

        assertNull(main.getSupportFragmentManager().findFragmentByTag("result"));

        // shown under another tag, it still closes itself
        Bundle bundle = new Bundle();
        bundle.putString("filePath", folder.getPath());
        ScanForVirusActivity scan = new ScanForVirusActivity();
        scan.setArguments(bundle);
        // The dialog closes itself without relying on the "scanthreat" tag that MainActivity gives
        // it.
        scan.show(main.getSupportFragmentManager(), "scan");
        App.idle();
        App.waitForClose(main, "scan");
    }
}
