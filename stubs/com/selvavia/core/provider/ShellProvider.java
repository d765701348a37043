// Stand-in for the game centre app's (the shell's) content provider, authority
// com.selvavia.core.provider, which the game space reads its settings and the active game from.
// A run fills it with inserts: content://com.selvavia.core.provider/<key> with one value (gid,
// channel, app_version, api_env, access_token, certification_toast, ...), and activeGame rows with
// package_name, session, entity (the game's JSON) and act_run_type. A query on <key> gives that
// key's values, one column, oldest first; a query on activeGame gives the rows of the package named
// by the selection (session, entity, act_run_type). The app's own inserts (certification status,
// analytics records) are kept the same way, so a run can read them back.
package com.selvavia.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShellProvider extends ContentProvider {

    public static final String AUTHORITY = "com.selvavia.core.provider";
    public static final String ACTIVE_GAME = "activeGame";

    private final Map<String, List<Object[]>> table = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String key(Uri uri) {
        String path = uri.getPath();
        return path == null ? "" : path.replaceFirst("^/", "");
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        String key = key(uri);
        List<Object[]> rows = table.get(key);
        if (ACTIVE_GAME.equals(key)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"session", "entity", "act_run_type"});
            if (rows != null) {
                for (Object[] row : rows) {
                    if (selection == null || selection.equals(row[0])) {
                        cursor.addRow(new Object[]{row[1], row[2], row[3]});
                    }
                }
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        if (rows != null) {
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (values == null || values.size() == 0) {
            return null;
        }
        String key = key(uri);
        Object[] row;
        if (ACTIVE_GAME.equals(key)) {
            row = new Object[]{values.getAsString("package_name"), values.getAsString("session"),
                    values.getAsString("entity"), values.getAsString("act_run_type")};
        } else {
            // One value per insert, whatever its column is called.
            row = new Object[]{values.valueSet().iterator().next().getValue()};
        }
        List<Object[]> rows = table.get(key);
        if (rows == null) {
            rows = new ArrayList<>();
            table.put(key, rows);
        }
        rows.add(row);
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Object[]> rows = table.remove(key(uri));
        return rows == null ? 0 : rows.size();
    }

    /** Replaces what the key holds with the one value given. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int removed = delete(uri, selection, selectionArgs);
        insert(uri, values);
        return Math.max(removed, 1);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
