/*
 * Checks HiddenFileDb's shared handle after initDB. writeOpen and readOpen return the same
 * SQLiteDatabase, and a row written through one is read through the other. The database stays open
 * until close has been called as many times as it was opened.
 */
package com.elneren.securefilemanager.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HiddenFileDbTest {

    @Test
    public void sharedHandleReadsWhatWasWrittenAndClosesAtTheLastClose() {
        HiddenFileDb.initDB(RuntimeEnvironment.getApplication());
        HiddenFileDb helper = HiddenFileDb.getDBAdapterInstance();

        SQLiteDatabase writer = helper.writeOpen();
        ContentValues row = new ContentValues();
        row.put("filename", "a.jpg");
        row.put("filepath", "/sdcard/a.jpg");
        writer.insert("hiddenfilepath", null, row);
        SQLiteDatabase reader = helper.readOpen();
        // Because both calls return the same object, the reader sees the insert without reopening.
        assertSame(writer, reader);
        Cursor cursor = reader.rawQuery("select filepath from hiddenfilepath where filename = ?",
                new String[]{"a.jpg"});
        assertTrue(cursor.moveToFirst());
        assertEquals("/sdcard/a.jpg", cursor.getString(0));
        cursor.close();

        helper.close();
        // There were two opens, so the first close leaves the handle open and only the second one
        // closes it.
        assertTrue(reader.isOpen());
        helper.close();
        assertFalse(reader.isOpen());
    }
}
