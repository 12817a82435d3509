/*
 * Gives tests a content provider whose every query returns the cursor stored in the static rows
 * field. Inserts, updates, deletes and type lookups do nothing and report nothing changed.
 */
package com.brinevik.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * A device's content provider (media store, contacts): every query answers the rows that the
 * test sets.
 */
public class RowsProvider extends ContentProvider {
    /**
     * This field is static, so it is shared by every instance and every test. It stays null until
     * a test sets it, and then query returns null.
     */
    public static MatrixCursor rows;

    @Override
    public boolean onCreate() {
        // Returning true reports successful creation, and there is nothing to set up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Uri, projection, selection and order are ignored, and the same cursor object is returned
        // each time. A second query therefore sees it at its current position, or closed if a
        // caller closed it.
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
