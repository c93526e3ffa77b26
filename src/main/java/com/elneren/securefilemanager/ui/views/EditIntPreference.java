/*
 * Subclasses the platform EditTextPreference and adds only a constructor that passes the context
 * through.
 */
package com.elneren.securefilemanager.ui.views;

import android.content.Context;
import android.preference.EditTextPreference;

public class EditIntPreference extends EditTextPreference {

    public EditIntPreference(Context context) {
        super(context);
    }
}
