// Stand-in for the Branch SDK's BranchLogger (io.branch.referral; the served 5.2.0 lacks it): a = debug,
// b = error, e = verbose, f = warning, to the Android log.
package io.branch.referral;

import android.util.Log;

public class BranchLogger {
    private static final String TAG = "BranchSDK";

    public static void a(String message) {
        Log.d(TAG, message);
    }

    public static void b(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message) {
        Log.v(TAG, message);
    }

    public static void f(String message) {
        Log.w(TAG, message);
    }
}
