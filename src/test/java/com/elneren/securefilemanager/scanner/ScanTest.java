package com.elneren.securefilemanager.scanner;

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

    @Test
    public void scanListsTheInfectedFileAndApkAndLogsThem() throws Exception {
        File folder = temp.newFolder("Download");
        App.write(folder, "infected.bin", "head " + App.THREAT + " tail");
        App.apk(folder, "threat.apk", "code " + App.THREAT);
        App.write(folder, "clean.bin", "nothing to see");
        // .txt files are skipped
        App.write(folder, "notes.txt", App.THREAT);
        MainActivity main = App.start();

        App.scan(main, folder);

        ScanResultFragment result =
                (ScanResultFragment) main.getSupportFragmentManager().findFragmentByTag("result");
        ListView list = (ListView) result.getView().findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        String names = ((ApplicationObject) list.getAdapter().getItem(0)).getPkgName() + " "
                + ((ApplicationObject) list.getAdapter().getItem(1)).getPkgName();
        assertTrue(names, names.contains("infected.bin") && names.contains("threat.apk"));
        String log = FileUtils.readFileToString(
                new File(Environment.getExternalStorageDirectory(), "scanLog.txt"), StandardCharsets.UTF_8);
        assertTrue(log, log.contains(App.THREAT_NAME) && log.contains(folder + "/infected.bin")
                && log.contains(folder + "/threat.apk"));
    }

    @Test
    public void cleanFolderClosesTheScanWithoutAResult() throws Exception {
        File folder = temp.newFolder("Clean");
        App.write(folder, "clean.bin", "nothing to see");
        MainActivity main = App.start();

        App.scan(main, folder);

        assertNull(main.getSupportFragmentManager().findFragmentByTag("result"));
    }
}
