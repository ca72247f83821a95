/*
 * Exposes the blog feed table to content resolvers. Every call, whatever Uri it gets, goes to the
 * FeedBlog table through a DatabaseHandler made in onCreate, and each write notifies observers of
 * the Uri it was given. query registers that Uri on its cursor, so a later notifyChange from
 * delete, insert, update or bulkInsert on the same Uri can refresh it. bulkInsert runs all its
 * rows in one transaction.
 */
package br.com.norrilia.playnotreino.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class ProviderBlog extends ContentProvider {

    private DatabaseHandler mDbHandler = null;

    public static final String AUTHORITY = "br.com.norrilia.playnotreino.database.blog";

    private static final int CODE = 1;

    public static final String NAME = "blogs";

    /**
     * AUTHORITY followed by /blogs; clients pass this to the resolver.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + NAME);

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final String TABLE_FEEDBLOG = "FeedBlog";

    static {
        uriMatcher.addURI(AUTHORITY, NAME, CODE);
    }

    @Override
    public boolean onCreate() {

        this.mDbHandler = new DatabaseHandler(getContext());

        if (this.mDbHandler == null) {
            return false;
        }

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(TABLE_FEEDBLOG);

        // No grouping or having clauses; selection and its ? arguments go straight to SQLite.
        Cursor cursor = queryBuilder.query(mDbHandler.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int deleted = mDbHandler.getReadableDatabase().delete(TABLE_FEEDBLOG, selection, selectionArgs);
        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return deleted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        long rowId = mDbHandler.getReadableDatabase().insert(TABLE_FEEDBLOG, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // SQLiteDatabase.insert gives -1 on failure, which becomes null; otherwise the new row id
        // is appended, so row 5 yields the passed Uri plus /5.
        return rowId == -1 ? null : ContentUris.withAppendedId(uri, rowId);

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updated = mDbHandler.getReadableDatabase().update(TABLE_FEEDBLOG, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return updated;
    }

    @Override
    public String getType(Uri uri) {

        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numValues = values.length;
        SQLiteDatabase db = mDbHandler.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < numValues; i++) {
                // CONFLICT_REPLACE deletes any existing row that clashes on a unique or primary
                // key and inserts the new one, instead of failing.
                long rowId = db.insertWithOnConflict(TABLE_FEEDBLOG, null, values[i], SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId <= 0) {
                    // Throwing skips setTransactionSuccessful, so endTransaction in the finally
                    // block rolls back every row already inserted in this batch.
                    throw new SQLException("Falhou para durante insercao da linha: " + uri);
                }
            }
            db.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(uri, null);
            // An empty array commits nothing, still notifies, and returns 0.
            return numValues;
        } finally {
            db.endTransaction();
        }
    }

}
