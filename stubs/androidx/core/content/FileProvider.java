// Stand-in for androidx.core.content.FileProvider (AndroidX Core is not served here).
// Gives content://<authority>/<root name>/<relative path> Uris for files under the roots named in the
// provider's android.support.FILE_PROVIDER_PATHS xml (falling back to one root, "external", for
// external storage) and serves those Uris read/write through openFile.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * No attachInfo check is made here. The AndroidX class throws SecurityException when the provider
 * is exported or does not grant Uri permissions.
 */
public class FileProvider extends ContentProvider {
    private static final String META_DATA_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public FileProvider() {
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        File target = canonical(file);
        String bestName = null;
        File bestRoot = null;
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            if (contains(root.getValue(), target)
                    && (bestRoot == null || root.getValue().getPath().length() > bestRoot.getPath().length())) {
                bestName = root.getKey();
                bestRoot = root.getValue();
            }
        }
        if (bestRoot == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + target);
        }
        String rel = target.getPath().substring(bestRoot.getPath().length());
        if (rel.startsWith("/")) rel = rel.substring(1);
        return new Uri.Builder().scheme("content").authority(authority).encodedPath("/" + Uri.encode(bestName) + "/" + Uri.encode(rel, "/")).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = fileFor(uri).getName();
        // Here a name without a dot is looked up whole as its extension. For such a name the
        // AndroidX class gives application/octet-stream.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return fileFor(uri).delete() ? 1 : 0;
    }

    private File fileFor(Uri uri) {
        String path = uri.getPath();
        int slash = path.indexOf('/', 1);
        File root = roots(getContext(), uri.getAuthority()).get(slash < 0 ? path.substring(1) : path.substring(1, slash));
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        File file = canonical(slash < 0 ? root : new File(root, path.substring(slash + 1)));
        if (!contains(root, file)) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }

    /** Root name to directory, read from the provider's paths xml. */
    private static Map<String, File> roots(Context context, String authority) {
        // The xml is read again on every call. The AndroidX class caches the roots per authority.
        Map<String, File> roots = new LinkedHashMap<>();
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        XmlResourceParser xml = info == null ? null : info.loadXmlMetaData(pm, META_DATA_PATHS);
        if (xml != null) {
            try {
                for (int type = xml.next(); type != XmlPullParser.END_DOCUMENT; type = xml.next()) {
                    File base = type == XmlPullParser.START_TAG ? base(context, xml.getName()) : null;
                    if (base != null) {
                        String path = xml.getAttributeValue(null, "path");
                        roots.put(xml.getAttributeValue(null, "name"), canonical(path == null ? base : new File(base, path)));
                    }
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Failed to parse " + META_DATA_PATHS, e);
            } finally {
                xml.close();
            }
        }
        // Here a provider with no paths meta-data falls back to external storage. The AndroidX
        // class throws IllegalArgumentException for it.
        if (roots.isEmpty()) {
            roots.put("external", canonical(Environment.getExternalStorageDirectory()));
        }
        return roots;
    }

    private static File base(Context context, String tag) {
        switch (tag) {
            case "root-path": return new File("/");
            case "files-path": return context.getFilesDir();
            case "cache-path": return context.getCacheDir();
            case "external-path": return Environment.getExternalStorageDirectory();
            case "external-files-path": return context.getExternalFilesDir(null);
            case "external-cache-path": return context.getExternalCacheDir();
            default: return null;
        }
    }

    private static boolean contains(File root, File file) {
        String r = root.getPath();
        return file.getPath().equals(r) || file.getPath().startsWith(r.endsWith("/") ? r : r + "/");
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }
}
