/*
 * An empty AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.elneren.securefilemanager.activities;

import android.support.v7.app.AppCompatActivity;

public class BasicActivity extends AppCompatActivity {
}
