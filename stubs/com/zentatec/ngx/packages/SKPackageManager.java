// Stand-in for the SK map SDK's SKPackageManager (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.packages;

import com.zentatec.ngx.SKFileManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The offline map package registry (singleton a). A package is installed from its files in a
 * packages folder and can be deleted again.
 */
public class SKPackageManager {
    public static final SKPackageManager a = new SKPackageManager();

    public static final int RESULT_OK = 0;
    public static final int RESULT_MISSING_FILES = 1;

    private final Set<String> installed = new LinkedHashSet<>();

    public static boolean isSuccess(int result) {
        return result == RESULT_OK;
    }

    public synchronized int addOfflinePackage(String packageCode, String packagesPath) {
        if (packageCode == null || !SKFileManager.hasPackage(packageCode, packagesPath)) {
            return RESULT_MISSING_FILES;
        }
        installed.add(packageCode);
        return RESULT_OK;
    }

    public synchronized boolean isInstalledPackages(String packageCode) {
        return installed.contains(packageCode);
    }

    public synchronized SKPackage[] getInstalledPackages() {
        SKPackage[] packages = new SKPackage[installed.size()];
        int i = 0;
        for (String code : installed) {
            packages[i++] = new SKPackage(code);
        }
        return packages;
    }

    public synchronized boolean deleteOfflinePackage(String packageCode) {
        return installed.remove(packageCode);
    }
}
