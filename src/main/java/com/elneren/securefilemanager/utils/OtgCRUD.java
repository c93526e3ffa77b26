package com.elneren.securefilemanager.utils;

import android.net.Uri;

/**
 * Main class responsible for Create, Read,Update and Delete operations for OTG files.
 */
public class OtgCRUD {

    private Uri otgUri=null;

    /**
     * Stores the given tree Uri as-is, including null.
     */
    public OtgCRUD(Uri treeUri) {
        this.otgUri = treeUri;

    }


}
