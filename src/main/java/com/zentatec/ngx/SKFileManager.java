/*
 * Installs the map data bundled in the app's assets and checks that it is complete.
 * copyTextureFile copies SKMaps.zip into the target folder, unzips it, always deletes the zip, and
 * returns true only when a marker text file and every required folder, meta file and cache file
 * exist. Whenever extraction fails, the marker file is deleted so that the next call extracts
 * again. hasPackage and deletePackage work on the three files of a named package, one for each
 * entry in extensions.
 */
package com.zentatec.ngx;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.util3.AppUtils;

public final class SKFileManager {
    /**
     * Both package methods loop over indices 0 to 2, so this array must keep exactly three
     * entries.
     */
    public static final String[] extensions = { ".skm", ".ngi", ".ngi.dat" };

    /**
     * The destination must already end with a separator, because the asset name is appended to it
     * directly. The stream is closed in every case, and an IOException from open or the write
     * propagates to the caller.
     */
    private static boolean copyFromAsset(String name, String destination, AssetManager manager) throws IOException
    {
        try (InputStream is = manager.open(name))
        {
            if ( AppUtils.writeStreamToFile(is, destination + name))
                return true;
        }
        return false;
    }

    public static boolean copyTextureFile(String tmpFolderPath, Context context)
    {
        try {
            // Normalising the trailing slash lets later concatenations such as "SKMaps.zip" land
            // inside the folder. The doubled separator before PreinstalledMaps is collapsed by
            // java.io.File.
            if (!tmpFolderPath.endsWith("/")) {
                tmpFolderPath = tmpFolderPath + "/";
            }

            File fileTestMap = new File(tmpFolderPath + "/PreinstalledMaps/v1/version3_android_3_1_https.txt");

            // Extraction runs when the marker is absent or any required file is missing. Otherwise
            // the method goes straight to the final check.
            if (!fileTestMap.exists() || hasMissingMetaMiscData(tmpFolderPath)) {

                File skMapsFolder = new File(tmpFolderPath);
                if (!skMapsFolder.exists()) {
                    skMapsFolder.mkdirs();
                }

                boolean fileCopied = copyFromAsset(
                        "SKMaps.zip",
                        tmpFolderPath,
                        context.getAssets()
                );

                // Removing the marker ensures that a partial install is never treated as complete
                // on a later call.
                if (!fileCopied) {
                    fileTestMap.delete();
                    return false;
                }

                try {
                    AppUtils.unzipFile(tmpFolderPath + "SKMaps.zip", tmpFolderPath);

                    //test if the routing folder exists after unzipping
                    if (!new File(tmpFolderPath + ".Routing").exists()) {
                        fileTestMap.delete();
                        return false;
                    }
                }
                catch (Exception e) {
                    fileTestMap.delete();
                    return false;
                }
                finally {
                    // The zip is deleted after every unzip outcome, including the early returns
                    // above.
                    new File(tmpFolderPath + "SKMaps.zip").delete();
                }

                // The marker is expected to come from the archive itself; if unzipping did not
                // create it, the install counts as failed.
                if (!fileTestMap.exists()) {
                    return false;
                }
            }
            // The completeness check is repeated even after a successful extraction, so an archive
            // that lacks any meta or cache file still yields false.
            return !hasMissingMetaMiscData(tmpFolderPath);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each existing file of the package is deleted. The method returns true whether or not each
     * delete succeeds.
     */
    public static boolean deletePackage(String packageName, String charsPath)
    {
        for (int i = 0; i < 3; ++i) {
            String ending = "/" + packageName + extensions[i];
            File file = new File(charsPath + ending);
            if( file.exists() )
                file.delete();
        }

        return true;
    }

    /**
     * A new array is built on every call, so callers may modify it freely.
     */
    public static String[] getSkMetaFiles() {
        return new String[] {
                "attributes",
                "bikeAttributes",
                "elevations",
                "pois",
                "roads",
                "shapes"
        };
    }

    /**
     * These names are looked up under the cache folder by hasMissingMetaMiscData; a new array is
     * returned on every call.
     */
    public static String[] getSkMiscFiles() {
        return new String[] {
                "1.spt",
                "226.spt",
                "227.spt",
                "228.spt",
                "19767.rng",
                "19768.rng",
                "19966.rng",
                "19967.rng",
                "19971.rng",
                "19975.rng",
                "19977.rng",
                "19978.rng",
                "19980.rng",
                "19982.rng",
                "19984.rng",
                "19986.rng",
                "19988.rng",
                "19993.rng",
                "19995.rng",
                "19999.rng",
                "52496.sng",
                "74553.sng",
                "75977.sng",
                "76459.sng",
                "76474.sng",
                "76475.sng",
                "76481.sng",
                "76482.sng"
        };
    }

    private static boolean hasMissingMetaMiscData(String tmpFolderPath) {
        if (!tmpFolderPath.endsWith("/")) {
            tmpFolderPath = tmpFolderPath + "/";
        }
        //if one of the routing, common or shaders folders is missing, the data counts as missing
        if ( !(new File(tmpFolderPath + ".Shaders" )).exists() ||
             !(new File(tmpFolderPath + ".Common" )).exists() ||
             !(new File(tmpFolderPath + ".Routing" )).exists() ) {
            return true;
        }
        // Meta files are checked under "/meta/" and cache files under "/cache/" of this fixed
        // folder. For example, "1.spt" must exist at pathToMaps + "/cache/1.spt", and a single
        // missing file makes the method return true.
        String pathToMaps = tmpFolderPath + "/Maps/v1/20150413";

        String[] skMetaFiles = getSkMetaFiles();

        for (String file : skMetaFiles) {
            if( !(new File(pathToMaps + "/meta/" + file)).exists() )
                return true;
        }

        String[] skCacheFiles = getSkMiscFiles();

        for (String file : skCacheFiles) {
            if( !(new File(pathToMaps + "/cache/" + file)).exists() )
                return true;
        }

        return false;
    }

    /**
     * All three files must exist. For example, packageName "pkg" with charsPath "/data" checks
     * "/data/pkg.skm", "/data/pkg.ngi" and "/data/pkg.ngi.dat".
     */
    public static boolean hasPackage(String packageName, String charsPath) {
        for (int i = 0; i < 3; ++i) {
            String ending = "/" + packageName + extensions[i];
            File file = new File(charsPath + ending);
            if (!file.exists())
                return false;
        }

        return true;
    }
}
