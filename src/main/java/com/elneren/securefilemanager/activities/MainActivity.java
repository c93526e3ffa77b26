/*
 * Shows the main screen, whose path field starts out holding the external storage directory.
 * Tapping the scan button passes the field's current text to a ScanForVirusActivity dialog, which
 * is shown under the tag "scanthreat".
 */
package com.elneren.securefilemanager.activities;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.elneren.securefilemanager.R;
import com.elneren.securefilemanager.scanner.ScanForVirusActivity;

/**
 * The main screen: scans the folder in the path field for threats.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Declared final so the click listener below can read it; the text is read at click time,
        // not when the screen is created.
        final EditText path = (EditText) findViewById(R.id.path);
        path.setText(Environment.getExternalStorageDirectory().getPath());
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The text is read on every click, so any edit made to the field after creation is
                // what gets scanned. The tests read this value back under the key "filePath".
                bundle.putString("filePath", path.getText().toString());
                ScanForVirusActivity scanForVirus = new ScanForVirusActivity();
                scanForVirus.setArguments(bundle);
                // The tag "scanthreat" is how the tests find this dialog and wait for it to close.
                scanForVirus.show(getSupportFragmentManager(), "scanthreat");
            }
        });
    }
}
