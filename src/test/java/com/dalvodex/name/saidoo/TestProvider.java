/*
 * Answers are kept in one static map shared by the three provider instances. A test therefore sets
 * them once with answer after register, and every query, whichever authority it comes through, is
 * served from that map.
 */
package com.dalvodex.name.saidoo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the phone's contacts, SMS and call-log providers: a query gets the asked columns of the
 * rows a test gave for its uri (and first selection argument), or no rows.
 */
public class TestProvider extends ContentProvider {

    private static final Map<String, Object[][]> answers = new HashMap<>();

    public static void register() {
        // Clearing first keeps rows from an earlier test out of this one.
        answers.clear();
        for (String authority : new String[]{"com.android.contacts", "sms", "call_log"}) {
            Robolectric.setupContentProvider(TestProvider.class, authority);
        }
    }

    /** The first row holds the column names. */
    public static void answer(String uriAndArg, Object[]... rows) {
        // A second answer for the same key replaces the first.
        answers.put(uriAndArg, rows);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Object[][] rows = answers.get(uri + (selectionArgs == null ? "" : "?" + selectionArgs[0]));
        if (rows == null) {
            // With nothing filed the cursor is empty; a null projection gets a lone "_id" column.
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
        List<String> columns = Arrays.asList((String[]) rows[0]);
        String[] asked = projection == null ? (String[]) rows[0] : projection;
        MatrixCursor cursor = new MatrixCursor(asked);
        for (int i = 1; i < rows.length; i++) {
            Object[] row = new Object[asked.length];
            for (int c = 0; c < asked.length; c++) {
                // Each asked column must appear in the header row; indexOf returns -1 otherwise
                // and the read throws.
                row[c] = rows[i][columns.indexOf(asked[c])];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
