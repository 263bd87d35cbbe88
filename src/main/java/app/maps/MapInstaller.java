package app.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import app.database.TripDatabase;
import app.support.GuidePaths;
import app.util3.GeoUtils;

import com.velbevik.workers.BaseWorker;
import com.zentatec.ngx.SKFileManager;
import com.zentatec.ngx.packages.SKPackageManager;

import java.io.File;

import util.AppUtils;

/**
 * Puts the map data of a guide download in place: the offline city packages of the SK map (their
 * archives are unpacked into the maps directory), the voyage map archive, the route databases and
 * the per-guide "pictures done" mark.
 */
public final class MapInstaller {
    private static final String PREFS = "guide_map_setup";
    private static final String PICTURES_DONE = "pictures_done_";

    private MapInstaller() {
    }

    /** The directory the city map archives are downloaded to and unpacked in. */
    public static String downloadDirectory(Context context) {
        return AppUtils.ensureDirectory(GeoUtils.getMapsDirectory(context));
    }

    /**
     * True when the city's offline package is registered with the map; a package whose files are
     * already in the packages directory is registered here.
     */
    public static boolean checkMap(Context context, String citySku) {
        if (citySku == null || citySku.isEmpty()) {
            return false;
        }
        SKPackageManager manager = SKPackageManager.a;
        if (manager.isInstalledPackages(citySku)) {
            return true;
        }
        String packagesPath = GeoUtils.getMapPackagePath(context);
        return SKFileManager.hasPackage(citySku, packagesPath)
                && SKPackageManager.isSuccess(manager.addOfflinePackage(citySku, packagesPath));
    }

    /** The sku of the guide's (first) city, or null when the guide has none. */
    public static String citySkuForGuide(Context context, String sku) {
        try (Cursor cursor = TripDatabase.getInstance(context).rawQuery2(
                " SELECT zcity.ZSKU FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  WHERE zguide.ZSKU=? ",
                new String[]{sku})) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // no guide database yet: no city
        }
        return null;
    }

    /**
     * Sets up a city package whose archive was unpacked in the download directory: its files are
     * moved into the packages directory (unless the archive already held them there), the archive
     * is removed and the package is registered.
     */
    public static SetupResult setupSkMap(Context context, String citySku) {
        if (citySku == null || citySku.isEmpty()) {
            return new SetupResult(false, "no city");
        }
        String downloadDir = downloadDirectory(context);
        new File(downloadDir, citySku + "_dl.zip").delete();
        String packagesPath = AppUtils.ensureDirectory(GeoUtils.getMapPackagePath(context));
        if (!SKFileManager.hasPackage(citySku, packagesPath)) {
            for (String extension : SKFileManager.extensions) {
                File source = findFile(new File(downloadDir), citySku + extension);
                if (source != null && !source.renameTo(new File(packagesPath, source.getName()))) {
                    return new SetupResult(false, "can't move " + source);
                }
            }
            if (!SKFileManager.hasPackage(citySku, packagesPath)) {
                return new SetupResult(false, "package files missing");
            }
        }
        SKPackageManager manager = SKPackageManager.a;
        if (!manager.isInstalledPackages(citySku)) {
            int result = manager.addOfflinePackage(citySku, packagesPath);
            if (!SKPackageManager.isSuccess(result)) {
                return new SetupResult(false, "addOfflinePackage " + result);
            }
        }
        return new SetupResult(true, null);
    }

    /** Unpacks the downloaded voyage map archive (map.zip) in the map directory. */
    public static boolean setupGuideMap(Context context, String sku, boolean isVoyage) {
        String mapDir = AppUtils.ensureDirectory(GuidePaths.getInstance(context).getMapDir());
        File zip = new File(mapDir, "map.zip");
        if (!zip.exists()) {
            return false;
        }
        boolean ok = AppUtils.unzip(zip.getPath(), mapDir, null);
        zip.delete();
        return ok;
    }

    /**
     * Unpacks a downloaded route database (r_db in the city's route directory). Without a new
     * download, the routes count as installed when the directory already holds them.
     */
    public static boolean installRoutes(String citySku, BaseWorker worker, Context context) {
        File routeDir = new File(GuidePaths.getInstance(context).getRouteDir(citySku));
        File download = new File(routeDir, "r_db");
        if (download.exists()) {
            boolean ok = AppUtils.unzip(download.getPath(), routeDir.getPath(), worker);
            download.delete();
            return ok && (worker == null || worker.isRunning());
        }
        String[] files = routeDir.list();
        return files != null && files.length > 0;
    }

    /**
     * Prepares the directories the guide's downloaded data is read from; false when they can't be
     * made.
     */
    public static boolean setupDatabase(Context context, String sku) {
        GuidePaths paths = GuidePaths.getInstance(context);
        AppUtils.ensureDirectory(paths.getMapDir());
        AppUtils.ensureDirectory(paths.getPicturesDir());
        return new File(paths.getMapDir()).isDirectory() && new File(paths.getPicturesDir()).isDirectory();
    }

    /** True until the guide's pictures have been fetched once. */
    public static boolean needsPictures(Context context, String sku) {
        return !prefs(context).getBoolean(PICTURES_DONE + sku, false);
    }

    public static void markPicturesDone(Context context, String sku) {
        prefs(context).edit().putBoolean(PICTURES_DONE + sku, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static File findFile(File dir, String name) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                File found = findFile(file, name);
                if (found != null) {
                    return found;
                }
            } else if (file.getName().equals(name)) {
                return file;
            }
        }
        return null;
    }
}
