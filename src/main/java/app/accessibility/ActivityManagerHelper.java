/*
 * Reads past process exit records; null package, pid 0 and maxNum 0 ask for all records of the
 * calling package.
 */
package app.accessibility;

import android.app.ActivityManager;

import java.util.List;

public abstract class ActivityManagerHelper{
    public static List getHistoricalProcessExitReasons(ActivityManager manager) {
        return manager.getHistoricalProcessExitReasons(null, 0, 0);
    }
}
