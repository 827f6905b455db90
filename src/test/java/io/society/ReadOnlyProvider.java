package io.society;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Test helper: another app's content provider as the tests stand it in (the phone's contacts, a
 * file another app shares). A test's provider serves its reads (query, and openFile where it gives
 * files); inserts, updates and deletes change nothing.
 */
public abstract class ReadOnlyProvider extends ContentProvider {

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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
