package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * A service's log provider, read through LogAgreementClient. Every key holds a Bundle: "get"
 * returns it ({key: value} for a value set by "set", the map itself for logList, plainLogList and
 * authorityList), "set" stores the extras under the key, "clear" drops everything set. The log
 * lists and the log files are refused with "Permission Denial" until "agreed" is set.
 */
public abstract class BaseProvider extends ContentProvider {
    protected Bundle data;

    protected abstract String getProviderName();

    protected abstract List getLogPaths();

    protected abstract List getExtraLogPaths();

    @Override
    public boolean onCreate() {
        data = new Bundle();
        data.putBundle("logList", toUris(getLogPaths()));
        data.putBundle("plainLogList", toUris(getExtraLogPaths()));
        // By default the service's own logs are the ones collected for it.
        Bundle authorities = new Bundle();
        authorities.putString(getProviderName(), getProviderName());
        data.putBundle("authorityList", authorities);
        return true;
    }

    // Each log is named by its path and read back through openFile.
    private Bundle toUris(List paths) {
        Bundle uris = new Bundle();
        for (Object path : paths) {
            uris.putParcelable((String) path, new Uri.Builder().scheme("content").authority(getProviderName()).path((String) path).build());
        }
        return uris;
    }

    private void checkAgreed() {
        Bundle agreed = data.getBundle("agreed");
        if (agreed == null || !agreed.getBoolean("agreed")) {
            throw new SecurityException("Permission Denial");
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("get".equals(method)) {
            if ("logList".equals(arg) || "plainLogList".equals(arg)) {
                checkAgreed();
            }
            Bundle value = data.getBundle(arg);
            return value != null ? value : new Bundle();
        } else if ("set".equals(method)) {
            data.putBundle(arg, extras);
        } else if ("clear".equals(method)) {
            onCreate();
        }
        return null;
    }

    /**
     * Opens only the listed logs, read-only whatever the mode.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        checkAgreed();
        String path = uri.getPath();
        if (!getLogPaths().contains(path) && !getExtraLogPaths().contains(path)) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
