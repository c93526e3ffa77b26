/*
 * Shows the result of a scan in a dialog and lets the user remove the entries it flagged.
 * onCreateView reads parallel lists from the arguments Bundle and keeps each entry whose status is
 * not "safe" in apps, with a matching identifier in finalFileIdentifier at the same index. Delete
 * runs VirusDelete, or VirusDeleteFromExternalSDCard once the user has picked an SD card root
 * through the document tree picker. Both tasks open the system uninstall screen for applications
 * and delete files, then drop the deleted rows from apps and finalFileIdentifier together.
 * Uninstalls are handled separately by uninstallReceiver, which is registered in onCreateView and
 * unregistered in onDestroyView.
 */
package com.elneren.securefilemanager.scanner;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.provider.DocumentFile;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elneren.securefilemanager.R;
import com.elneren.securefilemanager.utils.CommonMethods;
import com.elneren.securefilemanager.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;

public class ScanResultFragment extends DialogFragment {
    SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils();
    int index;
    CustomAdapter customAdapter;
    ArrayList<Drawable> image;
    ListView listView;
    ArrayList<String> appName;
    ArrayList<String> checked;
    ArrayList<String> pkgName;
    /**
     * apps holds only the flagged entries, and its index i must always match index i of
     * finalFileIdentifier, because both delete tasks and the receiver index the two lists
     * together.
     */
    ArrayList<ApplicationObject> apps, appsRemove;
    /**
     * fileIdentifier, filePath and appStatus come from the Bundle and are indexed over every
     * scanned entry, like pkgName, while finalFileIdentifier follows the shorter apps list.
     */
    ArrayList<String> fileIdentifier, finalFileIdentifier, filePath, appStatus;
    TextView topNote, timeUsed, txtNoVirusFound;
    TextView scannedItems;
    Button deleteButton, backButton;
    String timerCount;
    int threatsDetected, scannedItemCount;
    View myView;
    ArrayList<ApplicationObject> temp_apps;
    ArrayList<String> temp_fileIdentifier;
    ArrayList<String> temp_filePath;
    /**
     * Positions in apps of the files deleted during the current task run, rebuilt at the start of
     * each task.
     */
    ArrayList<Integer> delete_Index;
    boolean scanStopped;

    /**
     * isFromExternalSDCard is set when a checked entry lies on the SD card; pickedDir and
     * isDocumentSelected keep the first picked tree so later deletes skip the picker.
     */
    private boolean isFromExternalSDCard = false;
    private boolean isDocumentSelected = false;
    private DocumentFile pickedDir = null;

    /**
     * Filled by getDocumentRecursiveFiles with every non-directory document under the picked tree.
     */
    private ArrayList<DocumentFile> mDocumentFilesList = new ArrayList<>();

    public ScanResultFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();

        // Widens the dialog window to full width; the window only exists once the dialog has been
        // created, which is why this runs in onStart.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.layout_scan_result, container, false);
        getDialog().setTitle("Scan Result");
        listView = (ListView) myView.findViewById(R.id.listview);
        topNote = (TextView) myView.findViewById(R.id.topnote);
        scannedItems = (TextView) myView.findViewById(R.id.scanneditems);
        timeUsed = (TextView) myView.findViewById(R.id.timeused);
        deleteButton = (Button) myView.findViewById(R.id.deleteapp);
        backButton = (Button) myView.findViewById(R.id.back);
        txtNoVirusFound = (TextView) myView.findViewById(R.id.txtnovirusfound);
        txtNoVirusFound.setVisibility(View.GONE);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);
        image = new ArrayList<>();
        appName = new ArrayList<>();
        checked = new ArrayList<>();
        pkgName = new ArrayList<>();
        appsRemove = new ArrayList<>();
        fileIdentifier = new ArrayList<>();
        filePath = new ArrayList<>();
        appStatus = new ArrayList<>();
        temp_fileIdentifier = new ArrayList<>();
        temp_filePath = new ArrayList<>();
        finalFileIdentifier = new ArrayList<>();
        scanStopped = false;
        deleteButton.setText(getString(R.string.delete));
        backButton.setText(getString(R.string.back));
        apps = new ArrayList<>();
        temp_apps = new ArrayList<>();

        // A package-removed broadcast carries a "package:" URI, and an IntentFilter without a data
        // scheme does not match intents that have data, so the scheme is required.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        // Registered on the view's context; onDestroyView unregisters it on the same context.
        myView.getContext().registerReceiver(uninstallReceiver, intentFilter);

        Bundle bundle = getArguments();

        // The lists are read as parallel to pkgName: the loop below indexes checked, appStatus,
        // filePath and fileIdentifier with the same i, so a shorter list throws
        // IndexOutOfBoundsException.
        checked = bundle.getStringArrayList("checked");
        pkgName = bundle.getStringArrayList("pkgName");
        timerCount = bundle.getString("scanTime");
        threatsDetected = bundle.getInt("threatsDetected");
        scannedItemCount = bundle.getInt("scannedItems");
        fileIdentifier = bundle.getStringArrayList("fileIdentifier");
        filePath = bundle.getStringArrayList("filePath");
        appStatus = bundle.getStringArrayList("appStatus");
        scanStopped = bundle.getBoolean("StopScan");


        // Plain reference assignment, so the temp lists are the very same ArrayList objects, and
        // removing from them also removes from fileIdentifier and filePath.
        temp_fileIdentifier = fileIdentifier;
        temp_filePath = filePath;

        // A stopped scan takes priority over the threat count; with threatsDetected 3 and a
        // finished scan the note reads "3 " followed by the threat-detected text.
        if (scanStopped) {
            topNote.setText(getString(R.string.applicationlist_btn_scan_is_not_completed));
        } else if (threatsDetected == 0) {

            topNote.setText(getString(R.string.applicationlist_no_threat_malware_found));

        } else {
            topNote.setText(threatsDetected + " " + getString(R.string.applicationlist_threat_detected));
        }
        scannedItems.setText(getString(R.string.scan_item_txt) + " " + scannedItemCount);
        timeUsed.setText(getString(R.string.applicationlist_time_used) + " " + timerCount);


        // With no scanned entries at all, only the no-virus text is left visible.
        if (pkgName.size() <= 0) {
            txtNoVirusFound.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < pkgName.size(); i++) {

                ApplicationObject app = new ApplicationObject();

                app.setPkgName(pkgName.get(i));
                app.setChecked(checked.get(i));
                app.setAppStatus(appStatus.get(i));
                app.setFilePath(filePath.get(i));

                // The status is lower-cased and trimmed before comparing, so " Safe " is skipped,
                // while any other value, including an empty one, is listed.
                if (!appStatus.get(i).toLowerCase().trim().equals("safe")) {
                    apps.add(app);
                    // Added with its app, so both lists stay aligned. "file" entries get their
                    // index appended so that removeAll only drops the matching one. For example,
                    // ["file", "application", "file"] becomes ["file0", "application", "file2"].
                    if (fileIdentifier.get(i).equalsIgnoreCase("file")) {
                        finalFileIdentifier.add(fileIdentifier.get(i) + i);
                    } else {
                        finalFileIdentifier.add(fileIdentifier.get(i));
                    }
                }
            }
        }

        // When every entry was safe the list is empty; Delete is hidden but Back stays.
        if (apps.size() == 0) {
            deleteButton.setVisibility(View.GONE);
        }

        customAdapter = new CustomAdapter(myView.getContext(), apps, appStatus);
        listView.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();

        // Relies on this fragment having been shown with the tag "result"; any other tag makes the
        // lookup return null.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ScanResultFragment) getActivity().getSupportFragmentManager().findFragmentByTag("result")).dismiss();
            }
        });


        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = false;
                // Reloads the list from the adapter so the checked flags reflect the user's
                // current ticks.
                apps = customAdapter.getnewAppList();
                // Stops at the first checked entry on the SD card; isChecked is already true by
                // then, so the rest need not be scanned.
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i).getChecked().equalsIgnoreCase("true")) {
                        isChecked = true;
                        if (CommonMethods.isFileFromExternalSDCard(apps.get(i).filePath)) {
                            Log.d("ApplicationList", "file path : "+apps.get(i).filePath);
                            isFromExternalSDCard = true;
                            break;
                        }
                    }
                }

                if (isChecked) {
                    // The SD card route is taken only when the version check passes and a checked
                    // entry is on the card; otherwise VirusDelete handles every path with
                    // File.delete.
                    if (CommonMethods.checkAndroidVerSionFor21() && isFromExternalSDCard) {
                        // On the first delete the explanation dialog opens the picker, and
                        // onActivityResult starts the task; later deletes reuse pickedDir
                        // directly.
                        if (!isDocumentSelected) {
                            showExternalSDCardDialog();
                        } else{
                            if (pickedDir != null) {
                                new VirusDeleteFromExternalSDCard(pickedDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    } else {
                        new VirusDelete().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                // With nothing ticked no task starts; the user only gets the select-item toast.
                if (!isChecked) {
                    Toast.makeText(getActivity(), getString(R.string.selectitem), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return myView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        myView.getContext().unregisterReceiver(uninstallReceiver);
    }

    private void showExternalSDCardDialog() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_root_directory_dialog);

        // Not cancelable, so the dialog closes only through Cancel or Select, which both handle
        // the SD flag.
        dialog.setCancelable(false);

        TextView tvInfo = (TextView) dialog.findViewById(R.id.xTvInfo);
        tvInfo.setText(getString(R.string.choose_root_directory_virus));

        TextView tvCancel = (TextView) dialog.findViewById(R.id.xTvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the flag makes the next Delete scan the checked paths again.
                isFromExternalSDCard = false;
            }
        });

        TextView tvSelect = (TextView) dialog.findViewById(R.id.xTvSelect);
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Let the user pick the SD card root to gain write access
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // The picked tree comes back to this fragment's onActivityResult.
                startActivityForResult(intent, CommonMethods.ROOT_PERMISSION_REQUEST_CODE);
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Takes the SD card root that the user picked for showExternalSDCardDialog and deletes the
     * checked threats under it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CommonMethods.ROOT_PERMISSION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The tree URI becomes the root for deletion and is kept in pickedDir so the picker is
            // not shown again.
            pickedDir = DocumentFile.fromTreeUri(getActivity(), data.getData());
            isDocumentSelected = true;
            new VirusDeleteFromExternalSDCard(pickedDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Depth-first walk: directories are descended into and files appended to mDocumentFilesList;
     * an exception on one child is printed and its siblings are still visited.
     */
    private void getDocumentRecursiveFiles(DocumentFile pickedDir) {
        if (pickedDir.listFiles().length > 0) {
            for (DocumentFile file : pickedDir.listFiles()) {

                try {
                    if (file.isDirectory()) {
                        getDocumentRecursiveFiles(file);
                    } else {
                        mDocumentFilesList.add(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Runs the deletion off the UI thread: checked applications get the system uninstall screen,
     * and any other checked entry is deleted with File.delete. Rows are removed from the lists in
     * doInBackground, and the progress dialog, toasts and top note are updated in onPostExecute.
     */
    public class VirusDelete extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pdia;
        int checkedItemsSize = 0;
        String toastmsg = "";

        @Override
        protected Void doInBackground(Void... params) {
            apps = customAdapter.getnewAppList();
            delete_Index = new ArrayList<>();
            delete_Index.clear();

            for (int i = 0; i < apps.size(); i++) {

                if (apps.get(i).getChecked().equalsIgnoreCase("true")) {
                    checkedItemsSize++;
                    // Only the plain "application" identifier goes to the uninstall screen; file
                    // identifiers such as "file0" carry an index suffix and fall through to the
                    // file branch.
                    if (finalFileIdentifier.get(i).equalsIgnoreCase("application")) {
                        index = i;
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.parse("package:" + apps.get(i).getPkgName()));
                        // The row is not removed here; it disappears when uninstallReceiver gets
                        // the package-removed broadcast, and nothing happens if the user cancels
                        // the uninstall.
                        startActivity(intent);

                    } else {

                        File file = new File(apps.get(i).filePath);
                        boolean fileDeleted = file.delete();

                        if (fileDeleted) {
                            // A position is recorded only when the delete succeeded, so a failed
                            // file keeps its row.
                            delete_Index.add(i);

                            toastmsg = toastmsg + "\n" + getString(R.string.File_Deleted) + ":" + apps.get(i).filePath;
                        }

                    }
                }
            }

            if (toastmsg.trim().length() > 1 && checkedItemsSize == 0) {
            }

            ArrayList<ApplicationObject> tobeDeleted = new ArrayList<>();
            ArrayList<String> tobeDeletedFilePath = new ArrayList<>();
            ArrayList<String> tobeDeletedFileIdentifier = new ArrayList<>();

            // The objects and strings are collected first and removed afterwards, because removing
            // by index one at a time would shift later positions: after removing position 0, the
            // entry at position 2 moves to 1.
            for (int j = 0; j < delete_Index.size(); j++) {
                int x = delete_Index.get(j);


                tobeDeleted.add(apps.get(x));
                tobeDeletedFilePath.add(apps.get(x).filePath);
                tobeDeletedFileIdentifier.add(finalFileIdentifier.get(x));
            }

            // removeAll drops every equal element, and the index suffix keeps file identifiers
            // distinct, so removing "file2" leaves "file0" in place.
            filePath.removeAll(tobeDeletedFilePath);
            finalFileIdentifier.removeAll(tobeDeletedFileIdentifier);
            apps.removeAll(tobeDeleted);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground starts, then dismissed in
            // onPostExecute.
            pdia = new ProgressDialog(getActivity());
            pdia.setMessage("Deleting files from device...");
            pdia.show();
            pdia.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pdia != null && pdia.isShowing()) {
                pdia.dismiss();
            }

            customAdapter.notifyDataSetChanged();

            if (apps.size() == 0) {
                deleteButton.setVisibility(View.GONE);
            }

            // A trimmed length above 1 means at least one deleted-file line was appended.
            if (toastmsg.trim().length() > 1) {
                Toast.makeText(myView.getContext(), toastmsg, Toast.LENGTH_SHORT).show();
            }

            if (checkedItemsSize == 0) {
                Toast.makeText(myView.getContext(), getString(R.string.selectitem), Toast.LENGTH_SHORT).show();
            }
            // The note counts the rows left after removal: 0 gives the all-deleted text, 1 gives
            // "1 threat remaining" and 3 gives "3 threats remaining".
            if (apps.size() == 0) {
                topNote.setText("All threats deleted successfully");
            } else if (apps.size() == 1) {

                topNote.setText(apps.size() + " threat remaining");
            } else {
                topNote.setText(apps.size() + " threats remaining");
            }
        }
    }

    /**
     * Same flow as VirusDelete, except that checked files on the SD card are deleted through
     * DocumentFile objects under the picked tree, because File.delete is not used for them.
     */
    public class VirusDeleteFromExternalSDCard extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pdia;
        int checkedItemsSize = 0;
        String toastmsg = "";
        private DocumentFile pickedDir;

        public VirusDeleteFromExternalSDCard(DocumentFile pickedDir) {
            this.pickedDir = pickedDir;
        }

        @Override
        protected Void doInBackground(Void... params) {
            apps = customAdapter.getnewAppList();
            delete_Index = new ArrayList<>();
            delete_Index.clear();

            // The tree is walked once before the loop, so every SD card file is matched against
            // this one list.
            getDocumentRecursiveFiles(pickedDir);

            for (int i = 0; i < apps.size(); i++) {

                if (apps.get(i).getChecked().equalsIgnoreCase("true")) {
                    checkedItemsSize++;
                    if (finalFileIdentifier.get(i).equalsIgnoreCase("application")) {
                        index = i;
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.parse("package:" + apps.get(i).getPkgName()));
                        startActivity(intent);
                    } else if (CommonMethods.isFileFromExternalSDCard(apps.get(i).filePath)) {
                        Log.d("onActivityResult", "File to delete is " + apps.get(i).filePath);
                        // Find the matching document by name, then by the path part of its URI
                        for (int j = 0; j < mDocumentFilesList.size(); j++) {
                            DocumentFile deleteFile = mDocumentFilesList.get(j);
                            try {
                                if (apps.get(i).filePath.endsWith(deleteFile.getName())) {
                                    // The part of the document URI's last segment after the first
                                    // ":" is taken; for a last segment "1234-ABCD:Download/a.apk"
                                    // it is "Download/a.apk", and a path ending in
                                    // "/Download/a.apk" matches.
                                    String trimmedPath = deleteFile.getUri().getLastPathSegment().substring(deleteFile.getUri().getLastPathSegment().indexOf(":") + 1);
                                    if (apps.get(i).filePath.endsWith(trimmedPath)) {
                                        boolean fileDeleted = deleteFile.delete();
                                        Log.d("onActivityResult", apps.get(i).filePath + " deleted is " + fileDeleted);

                                        if (fileDeleted) {
                                            delete_Index.add(i);

                                            toastmsg = toastmsg + "\n" + getString(R.string.File_Deleted) + ":" + apps.get(i).filePath;
                                        }
                                        // The search stops at the first document matching both
                                        // name and path, whether or not its delete succeeded.
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {

                        File file = new File(apps.get(i).filePath);
                        boolean fileDeleted = file.delete();

                        if (fileDeleted) {
                            delete_Index.add(i);

                            toastmsg = toastmsg + "\n" + getString(R.string.File_Deleted) + ":" + apps.get(i).filePath;
                        }

                    }
                }
            }

            if (toastmsg.trim().length() > 1 && checkedItemsSize == 0) {
            }

            ArrayList<ApplicationObject> tobeDeleted = new ArrayList<>();
            ArrayList<String> tobeDeletedFilePath = new ArrayList<>();
            ArrayList<String> tobeDeletedFileIdentifier = new ArrayList<>();

            for (int j = 0; j < delete_Index.size(); j++) {
                int x = delete_Index.get(j);

                if (apps.size() >= x) {

                    tobeDeleted.add(apps.get(x));
                    tobeDeletedFilePath.add(apps.get(x).filePath);
                    tobeDeletedFileIdentifier.add(finalFileIdentifier.get(x));
                }
            }

            filePath.removeAll(tobeDeletedFilePath);
            finalFileIdentifier.removeAll(tobeDeletedFileIdentifier);
            apps.removeAll(tobeDeleted);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(getActivity());
            pdia.setMessage("Deleting files from SD Card...");
            if (!pdia.isShowing()) {
                pdia.show();
            }
            pdia.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pdia != null && pdia.isShowing()) {
                pdia.dismiss();
            }
            // Only the SD flag is reset, so pickedDir and isDocumentSelected still let the next
            // delete skip the picker.
            isFromExternalSDCard = false;
            customAdapter.notifyDataSetChanged();

            if (apps.size() == 0) {
                deleteButton.setVisibility(View.GONE);
            }

            if (toastmsg.trim().length() > 1) {
                Toast.makeText(myView.getContext(), toastmsg, Toast.LENGTH_SHORT).show();
            }

            if (checkedItemsSize == 0) {
                Toast.makeText(myView.getContext(), getString(R.string.selectitem), Toast.LENGTH_SHORT).show();
            }
            if (apps.size() == 0) {
                topNote.setText("All threats deleted successfully");
            } else if (apps.size() == 1) {

                topNote.setText(apps.size() + " threat remaining");
            } else {
                topNote.setText(apps.size() + " threats remaining");
            }
        }
    }

    // Drops an uninstalled package from the result list
    BroadcastReceiver uninstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the package name from the broadcast URI, e.g. "package:com.example.app" gives
            // "com.example.app".
            String packagename = intent.getData().getSchemeSpecificPart();
            for (int i = 0; i < apps.size(); i++) {
                if (packagename.equalsIgnoreCase(apps.get(i).getPkgName())) {

                    // The same index is removed from apps and finalFileIdentifier to keep them
                    // aligned; the two temp lists are the Bundle's fileIdentifier and filePath
                    // objects, so those shrink too.
                    apps.remove(i);
                    finalFileIdentifier.remove(i);
                    temp_fileIdentifier.remove(i);
                    temp_filePath.remove(i);
                    customAdapter.notifyDataSetChanged();

                    if (apps.size() == 0) {
                        deleteButton.setVisibility(View.GONE);
                    }
                    break;
                }

            }

        }
    };

}
