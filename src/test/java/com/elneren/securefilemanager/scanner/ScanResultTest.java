/*
 * Drives ScanResultFragment, the dialog tagged "result", either through a real scan of temporary
 * files or by showing it directly with hand-built arguments. The tests read its views, lay out its
 * list to get rows, click checkboxes and the delete button, then wait on the top note, because
 * deletion finishes off the main thread and posts back to the main looper. They cover which
 * entries are listed, the no-threat state, deleting checked and unchecked files, deleting on an SD
 * card through a picked document tree, and sending an app to uninstall until its removal broadcast
 * arrives.
 */
package com.elneren.securefilemanager.scanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elneren.securefilemanager.App;
import com.elneren.securefilemanager.R;
import com.elneren.securefilemanager.activities.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import externalstorage.LocalDocumentsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {

    /**
     * The authority the test registers the documents provider under; the tree URI handed back to
     * the app is built on it too.
     */
    private static final String DOCUMENTS = "com.android.externalstorage.documents";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Set fresh for each test: startTheApp reruns the splash and the main screen, with DbHelper's
     * connection reset.
     */
    private MainActivity main;

    @Before
    public void startTheApp() throws Exception {
        main = App.start();
    }

    private ScanResultFragment result() {
        // Returns null once the dialog has been dismissed, which
        // resultListsTheThreatsAndBackClosesIt relies on.
        return (ScanResultFragment) main.getSupportFragmentManager().findFragmentByTag("result");
    }

    private View view(int id) {
        // Throws NullPointerException when no result dialog is showing, so every caller must scan
        // or show a result first.
        return result().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private ListView list() {
        return (ListView) view(R.id.listview);
    }

    /** The row of the list, as the list lays it out. */
    private View row(int position) {
        ListView list = list();
        // A ListView creates its row views during layout, so the list is measured and laid out at
        // a fixed 480 by 800 before a row is fetched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // A child's index equals its adapter position only while the list is at its top, which
        // holds here because nothing scrolls it.
        return list.getChildAt(position);
    }

    private void waitForTopNote(final String topNote) throws Exception {
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view is looked up again on every poll, so a note set after rows were removed
                // is still seen.
                return text(R.id.topnote).equals(topNote);
            }
        });
    }

    private void deleteAndWaitFor(String topNote) throws Exception {
        // Deletion finishes asynchronously, and the top note changing to the expected text is
        // taken as the sign that it is done.
        view(R.id.deleteapp).performClick();
        waitForTopNote(topNote);
    }

    /** Shows the result of one "application" entry as ScanForVirusActivity documents its arguments. */
    private void showResult(String pkgName, String appStatus) {
        // An application entry has no file path, so an empty string is passed in its place.
        showResult(new String[]{pkgName, "application", "", appStatus});
    }

    /** Shows checked entries, each given as its pkgName, fileIdentifier, filePath and appStatus. */
    private void showResult(String[]... entries) {
        Bundle bundle = new Bundle();
        // Each key holds one list with a value per entry, in entry order. "checked" is always
        // "true", so every entry shown this way starts checked.
        String[] keys = {"pkgName", "fileIdentifier", "filePath", "appStatus", "checked"};
        for (int k = 0; k < keys.length; k++) {
            ArrayList<String> values = new ArrayList<>();
            for (String[] entry : entries) {
                // Indexes 0 to 3 take the entry's own fields, and index 4 ("checked") takes
                // "true". An entry with fewer than four strings throws
                // ArrayIndexOutOfBoundsException.
                values.add(k < 4 ? entry[k] : "true");
            }
            bundle.putStringArrayList(keys[k], values);
        }
        // Both counts equal the number of entries (2 for two entries), so the header agrees with
        // the list. scanTime is empty, like the "Time used: " that a real scan shows here.
        bundle.putInt("threatsDetected", entries.length);
        bundle.putString("scanTime", "");
        bundle.putInt("scannedItems", entries.length);
        show(bundle);
    }

    private void show(Bundle arguments) {
        ScanResultFragment fragment = new ScanResultFragment();
        fragment.setArguments(arguments);
        fragment.show(main.getSupportFragmentManager(), "result");
        // Idling commits the show, so the view exists for the assertions that follow.
        App.idle();
    }

    @Test
    public void resultListsTheThreatsAndBackClosesIt() throws Exception {
        File folder = temp.newFolder("Download");
        App.write(folder, "a.bin", App.THREAT);
        App.write(folder, "clean.bin", "clean");
        App.scan(main, folder);

        // Only a.bin holds the threat's bytes, so the result is one threat out of two scanned
        // items.
        assertEquals("1 threat(s) detected", text(R.id.topnote));
        assertEquals("Scanned items: 2", text(R.id.scanneditems));
        assertEquals("Time used: ", text(R.id.timeused));
        assertEquals(View.GONE, view(R.id.txtnovirusfound).getVisibility());
        View row = row(0);
        assertEquals("a.bin", ((TextView) row.findViewById(R.id.listtext)).getText().toString());
        assertEquals("Virus Found", ((TextView) row.findViewById(R.id.listtext1)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.listchkbox).getVisibility());
        assertTrue(((CheckBox) row.findViewById(R.id.listchkbox)).isChecked());
        // A one-element array lets the anonymous observer set a flag that the test can read
        // afterwards.
        final boolean[] changed = {false};
        list().getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Rendering a row without a recycled view must not signal a data change; the observer
        // would catch one.
        list().getAdapter().getView(0, null, list());
        assertFalse("drawing a row changes no data", changed[0]);

        view(R.id.back).performClick();
        App.idle();
        // Back dismisses the dialog, so looking up the tag finds nothing.
        assertNull(result());
    }

    @Test
    public void safeEntriesAreLeftOutAndTheAppItselfHasNoCheckbox() throws Exception {
        // The app's own package is listed, but its checkbox is INVISIBLE rather than GONE, so the
        // row keeps its layout space.
        showResult(main.getPackageName(), "Virus Found");
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.listchkbox).getVisibility());
        // Dismissed and idled so that the next show under the same tag is the only "result"
        // fragment.
        result().dismiss();
        App.idle();

        // The spaces around Safe do not keep the entry in the list, and with nothing listed the
        // delete button is GONE.
        showResult("com.sample.safe", " Safe ");
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.deleteapp).getVisibility());
        result().dismiss();
        App.idle();

        // With no entries at all, the empty lists and zero counts give the no-threat message in
        // place of the list and the back button.
        showResult();
        assertEquals(View.VISIBLE, view(R.id.txtnovirusfound).getVisibility());
        assertEquals("No threat or malware found", text(R.id.txtnovirusfound));
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(View.GONE, view(R.id.back).getVisibility());
    }

    @Test
    public void deleteWithNothingCheckedOnlyAsksForASelection() throws Exception {
        File folder = temp.newFolder("Download");
        File threat = App.write(folder, "a.bin", App.THREAT);
        App.scan(main, folder);

        // Rows start checked, so this click unchecks the only threat.
        row(0).findViewById(R.id.listchkbox).performClick();
        view(R.id.deleteapp).performClick();
        App.idle();

        // The toast is the only effect: the file stays on disk and the list keeps its entry.
        assertEquals("Please select an item", ShadowToast.getTextOfLatestToast());
        assertTrue(threat.exists());
        assertEquals(1, list().getAdapter().getCount());
    }

    @Test
    public void deleteRemovesTheCheckedThreatsAndTellsWhatRemains() throws Exception {
        File folder = temp.newFolder("Download");
        File first = App.write(folder, "a.bin", App.THREAT);
        File second = App.write(folder, "b.bin", App.THREAT);
        App.scan(main, folder);
        // Captured before the click, because this second entry is left unchecked and must survive.
        // Which file it is depends on the scan order, so it is checked by path rather than by
        // name.
        ApplicationObject kept = (ApplicationObject) list().getAdapter().getItem(1);
        row(1).findViewById(R.id.listchkbox).performClick();

        // One of the two threats is deleted, so the note counts the one that is left.
        deleteAndWaitFor("1 threat remaining");
        assertEquals(1, list().getAdapter().getCount());
        assertTrue(new File(kept.getFilePath()).exists());
        // Exactly one of the two files is gone, whichever one the list put first.
        assertEquals(1, (first.exists() ? 1 : 0) + (second.exists() ? 1 : 0));

        // The survivor, unchecked before, is now at position 0, and this click checks it again.
        row(0).findViewById(R.id.listchkbox).performClick();
        deleteAndWaitFor("All threats deleted successfully");
        assertFalse(first.exists() || second.exists());
        assertEquals(0, list().getAdapter().getCount());
        // With nothing left, the delete button is hidden.
        assertEquals(View.GONE, view(R.id.deleteapp).getVisibility());
    }

    @Test
    public void safeEntryBeforeAThreatLeavesTheThreatAFile() throws Exception {
        File threat = App.write(temp.getRoot(), "a.bin", App.THREAT);
        // The threat follows a safe entry that is left out of the list, and deleting must still
        // handle the threat as a file.
        showResult(new String[]{"com.sample.safe", "application", "", "Safe"},
                new String[]{"a.bin", "file", threat.getPath(), "Virus Found"});

        deleteAndWaitFor("All threats deleted successfully");
        assertFalse(threat.exists());
        // No uninstall intent was started, so the file entry was not handled as an application.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sdCardThreatIsDeletedThroughThePickedTree() throws Exception {
        // In this test, a threat under the extSdCard folder is deleted through a picked document
        // tree rather than directly.
        File card = temp.newFolder("extSdCard");
        File threat = App.write(temp.newFolder("extSdCard", "Download"), "a.bin", App.THREAT);
        App.scan(main, card);

        // First press: the dialog asks for the root directory, and cancelling closes it without
        // deleting anything.
        view(R.id.deleteapp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.choose_root_directory_virus),
                ((TextView) dialog.findViewById(R.id.xTvInfo)).getText().toString());
        dialog.findViewById(R.id.xTvCancel).performClick();
        assertFalse(dialog.isShowing());

        // Second press: Select starts the system tree picker and waits for its result.
        view(R.id.deleteapp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xTvSelect).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // Registered after the picker starts and before its result arrives, under the same root id
        // that the tree URI names.
        registerDocumentsProvider("1234-ABCD", card);
        // The document id is the root id followed by a colon and an empty path, which is the top
        // of the card.
        Uri tree = DocumentsContract.buildTreeDocumentUri(DOCUMENTS, "1234-ABCD:");
        // Delivering the picked tree as the picker's result starts the deletion.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        waitForTopNote("All threats deleted successfully");
        assertFalse(threat.exists());
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void threatAppIsSentToUninstallAndDroppedWhenRemoved() throws Exception {
        File threat = App.write(temp.getRoot(), "a.bin", App.THREAT);
        showResult(new String[]{"com.sample.puzzlegame", "application", "", "Virus Found"},
                new String[]{"a.bin", "file", threat.getPath(), "Virus Found"});
        // Unchecks the file entry, so only the app is deleted.
        row(1).findViewById(R.id.listchkbox).performClick();

        // Starting the uninstall does not drop the entry, so both threats are still counted.
        deleteAndWaitFor("2 threats remaining");
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.sample.puzzlegame", uninstall.getDataString());
        // The unchecked file is left untouched.
        assertTrue(threat.exists());

        // The package-removed broadcast for the app's package drops its entry, which leaves only
        // the file entry.
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.sample.puzzlegame")));
        App.idle();
        assertEquals(1, list().getAdapter().getCount());

        // the entry left is still deleted as a file
        row(0).findViewById(R.id.listchkbox).performClick();
        deleteAndWaitFor("All threats deleted successfully");
        assertFalse(threat.exists());
        // No second uninstall intent is started, because the file entry, now at position 0, was
        // deleted as a file.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, view(R.id.deleteapp).getVisibility());
    }

    /**
     * Registers the stand-in of the system's documents provider over the folder. Robolectric's
     * resolver calls the 5-argument query, which DocumentsProvider refuses, so a bridge hands that
     * call to its Bundle form.
     */
    private void registerDocumentsProvider(String root, File folder) {
        ProviderInfo info = new ProviderInfo();
        info.authority = DOCUMENTS;
        info.exported = true;
        info.grantUriPermissions = true;
        // Both reading and writing require MANAGE_DOCUMENTS.
        info.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        final LocalDocumentsProvider documents = new LocalDocumentsProvider(root, folder);
        // attachInfo runs the provider's onCreate with the authority and permissions above.
        documents.attachInfo(main, info);
        ContentProvider bridge = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                String sortOrder) {
                // The Bundle cast selects the Bundle overload; the selection, its arguments and
                // the sort order are dropped.
                return documents.query(uri, projection, (Bundle) null, null);
            }

            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                // call is forwarded unchanged, so document operations such as deletion reach the
                // real provider.
                return documents.call(method, arg, extras);
            }

            @Override
            public String getType(Uri uri) {
                return documents.getType(uri);
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // Writes through the resolver are refused; changes to documents go only through
                // call.
                throw new UnsupportedOperationException();
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                throw new UnsupportedOperationException();
            }
        };
        bridge.attachInfo(main, info);
        // The bridge, not the provider itself, is what the app's resolver reaches for this
        // authority.
        ShadowContentResolver.registerProviderInternal(DOCUMENTS, bridge);
    }
}
