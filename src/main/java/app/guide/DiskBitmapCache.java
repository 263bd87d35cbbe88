package app.guide;

import android.content.Context;

import java.io.File;

import app.support.TripHelper;

// The object fields hold the values their reader stores (VoyageDao.readTripDetails: voyage id, voyage dates, cruise dates).
public final class DiskBitmapCache {
    public Object pending;
    public int connectionState;
    public Object connection;

    public DiskBitmapCache() {
    }

    public Object context;

    /**
     * Returns null when the folder cannot be created or is not a readable, writable directory.
     */
    public static File getCacheFolder(Context context) {
        File cacheDir = new File(com.google.android.gms.maps.model.a_2.i(TripHelper.getTripFilesDir(context).getAbsolutePath(), "/ch/0"));
        if (cacheDir.exists() || cacheDir.mkdirs()) {
            if (cacheDir.isDirectory() && cacheDir.canRead() && cacheDir.canWrite()) {
                return cacheDir;
            }
        }
        return null;
    }
}
