/*
 * Runs a virus scan of one file or directory tree on a background thread inside a dialog, then
 * reports the result. The path comes from the "filePath" argument, and dirSearch walks it, handing
 * each readable file to Signature and appending every hit to five parallel lists at the same
 * index. Progress reaches the screen through a Handler made on the main thread, which runs
 * setProgressInfo after each entry using the shared fileList, file_Index and threatCount. When the
 * walk ends, any threats go in a Bundle to ScanResultFragment, and the dialog dismisses itself.
 */
package com.elneren.securefilemanager.scanner;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elneren.securefilemanager.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class ScanForVirusActivity extends DialogFragment {
    private TextView txtScanPath;
    private TextView txtThreatCount;
    private Context mContext;
    private Handler mHandler;
    /**
     * Entries of the directory being walked; the scan thread sets it, and setProgressInfo reads it
     * on the main thread together with file_Index.
     */
    private File[] fileList;
    private int file_Index;
    private Signature signature;
    private boolean stopFullScan = false;
    private boolean stopMemoryScan = false;
    private boolean pauseFullScanThread = false;
    private boolean pauseMemoryScanThread = false;
    /**
     * Counts files Signature reported; appCount below counts every readable file checked, hit or
     * not.
     */
    private int threatCount = 0;
    private int appCount = 0;
    private boolean fullScan = false;
    private int totalFileCount = 0;
    private ArrayList<String> mListAppStatus, mListChecked,
            mListPkgName, mListFileIdentifier, mListFilePath;
    private boolean memoryScan;
    // Skips the system app directories
    FileFilter systemAppFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // The whole absolute path is compared ignoring case, so only those two exact
            // directories are dropped, and only as direct children of the scan root, since nested
            // listings skip this filter.
            return (!pathname.getAbsolutePath().equalsIgnoreCase(
                    "/system/app") && !pathname.getAbsolutePath()
                    .equalsIgnoreCase("/system/priv-app"));
        }
    };

    /**
     * Posted to mHandler, so setProgressInfo runs on the main thread that created the handler.
     */
    Runnable UpdateUI = new Runnable() {
        @Override
        public void run() {
            setProgressInfo();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog spans the full width, and its height follows the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_scan_for_virus, container, false);
        getDialog().setTitle("Scan threats");
        mContext = getActivity();
        mListAppStatus = new ArrayList<String>();
        mListChecked = new ArrayList<String>();
        mListPkgName = new ArrayList<String>();
        mListFileIdentifier = new ArrayList<String>();
        mListFilePath = new ArrayList<String>();
        // Created here on the main thread, so the runnables posted to it may touch the views.
        mHandler = new Handler();
        // Starts as an array of nulls, so a progress update before the walk replaces it shows
        // nothing.
        fileList = new File[1000];

        txtScanPath = (TextView) view.findViewById(R.id.txtPathInfo);
        txtThreatCount = (TextView) view.findViewById(R.id.txtThreatCount);

        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            Thread ThreatScan = new Thread() {
                @Override
                public void run() {
                    super.run();
                    File file = new File(bundle.getString("filePath"));
                    signature = new Signature(mContext, "ScanForVirusActivity");

                    // Counts only direct children. It gates the walk below: an empty directory ends
                    // the scan at once, and a file or an unlistable directory is searched once here.
                    if (file.isDirectory() && file.listFiles() != null) {
                        totalFileCount = file.listFiles().length;
                    } else {
                        dirSearch(file, false);
                    }

                    if (totalFileCount > 0) {
                        appCount = 0;

                        dirSearch(file, false);
                    } else {
                        stopFullScan = true;
                    }

                    // dirSearch sets stopFullScan at the end of every call, so this runs once the
                    // walk finishes, unless the dialog has left its activity by then.
                    FragmentActivity activity = getActivity();
                    if (stopFullScan && activity != null) {
                        if (threatCount > 0) {
                            // The four string lists line up by index, one entry per threat, so
                            // entry i of each describes the same file; scanTime is sent empty.
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("checked", mListChecked);
                            bundle.putStringArrayList("pkgName", mListPkgName);
                            bundle.putInt("threatsDetected", threatCount);
                            bundle.putString("scanTime", "");
                            bundle.putInt("scannedItems", appCount);
                            bundle.putStringArrayList("fileIdentifier", mListFileIdentifier);
                            bundle.putStringArrayList("filePath", mListFilePath);
                            bundle.putStringArrayList("appStatus", mListAppStatus);
                            ScanResultFragment scanResultFragment = new ScanResultFragment();
                            scanResultFragment.setArguments(bundle);
                            scanResultFragment.show(activity
                                    .getSupportFragmentManager(), "result");
                        }
                        // Runs whether or not threats were found, so a clean scan just closes the
                        // dialog.
                        dismiss();
                    }

                }
            };
            // Shows the root path until the first progress update replaces it with the current
            // file name.
            ThreatScan.start();
            txtScanPath.setText("Scan files from : " + bundle.getString("filePath"));
        }
        return view;
    }

    /**
     * Only the first call passes false, so the system-app filter applies at the top level alone,
     * where a file stands for itself. Nested calls list everything.
     */
    public void dirSearch(File dir, boolean isRecursive) {
        File listFile[] = null;
        try {
            if (!isRecursive) {
                // A single file becomes a one-element list, so the loop below checks it like any
                // other entry.
                listFile = dir.isFile() ? new File[]{dir} : dir.listFiles(systemAppFilter);
            } else {
                listFile = dir.listFiles();
            }
        } catch (OutOfMemoryError Er) {
            // An OutOfMemoryError while listing leaves listFile null, so this directory is skipped
            // and the walk goes on.
            System.out.println(Er + "/n");
        }

        if (listFile != null) {

            for (int i = 0; i < listFile.length; i++) {
                // Written on each step so the update posted below names the current entry; nested
                // calls overwrite both until this level's next step resets them.
                file_Index = i;
                fileList = listFile;
                try {
                    if (listFile[i].isDirectory()) {
                        // On devices whose manufacturer is Xiaomi, entries whose name contains
                        // "com.android.fileexplorer" are skipped here and in the file branch
                        // below; everywhere else every directory is entered.
                        if (!listFile[i].getName().contains("com.android.fileexplorer")
                                ||
                                !Build.MANUFACTURER.equals("Xiaomi")) {
                            dirSearch(listFile[i], true);
                        }
                    } else {
                        Log.d("MAXSECURE file name", listFile[i].getAbsolutePath());
                        if (!listFile[i].getName().contains("com.android.fileexplorer")
                                ||
                                !Build.MANUFACTURER.equals("Xiaomi")) {
                            File file = listFile[i];
                            // Unreadable files are skipped and not counted in appCount.
                            if (file.canRead()) {
                                // A true result counts as a threat, recorded with checked "true",
                                // status "Virus Found" and "file" as its identifier.
                                if (signature.GetSignature(
                                        listFile[i].getAbsolutePath(), false,
                                        listFile[i].getName(), "_clb.dex",
                                        "On Demand Scan")) {
                                    threatCount++;
                                    mListChecked.add("true");
                                    mListAppStatus.add("Virus Found");
                                    mListPkgName.add(listFile[i].getName());
                                    mListFileIdentifier.add("file");
                                    mListFilePath.add(listFile[i]
                                            .getAbsolutePath());
                                }
                                appCount++;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure on one entry is printed, and the loop moves on to the next.
                    e.printStackTrace();
                }
                // One UI update is posted per entry, whether it was a file, a directory or
                // skipped.
                mHandler.post(UpdateUI);
            }
        }

        stopFullScan = true;
    }


    // Shows the name of the file being scanned and the threat count
    public void setProgressInfo() {
        try {
            // An index past the end of fileList throws before the length test, and the catch below
            // absorbs it, leaving the text unchanged.
            if (fileList[file_Index] != null && fileList.length > file_Index) {
                txtScanPath.setText("Path : " + fileList[file_Index].getName());
                txtThreatCount.setText("Threat Found : " + threatCount);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {

        }
    }
}
