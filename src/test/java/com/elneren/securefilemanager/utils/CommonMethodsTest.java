/*
 * Checks that isFileFromExternalSDCard accepts a path under extSdCard and rejects one under
 * emulated/0, where the two paths differ only in their storage folder.
 */
package com.elneren.securefilemanager.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommonMethodsTest {

    @Test
    public void sdCardPathsAreToldByTheirFolderNames() {
        assertTrue(CommonMethods.isFileFromExternalSDCard("/storage/extSdCard/Download/a.apk"));
        assertFalse(CommonMethods.isFileFromExternalSDCard("/storage/emulated/0/Download/a.apk"));
    }
}
