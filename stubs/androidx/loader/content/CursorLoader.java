// Stand-in for androidx.loader.content.CursorLoader (AndroidX Loader is not served here).
// loadInBackground runs the ContentResolver query on the calling thread.
package androidx.loader.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class CursorLoader {
    private final Context context;
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    public CursorLoader(Context context, Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /**
     * Runs the query with no cancellation signal and registers no content observer; the library
     * does both.
     */
    public Cursor loadInBackground() {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
