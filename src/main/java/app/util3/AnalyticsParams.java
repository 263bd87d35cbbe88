/*
 * Wraps a Bundle of analytics parameters and fills it with string values, screening item_name
 * values before they are stored.
 */
package app.util3;

import android.os.Bundle;

public final class AnalyticsParams {

    public final Bundle bundle;

    public AnalyticsParams() {
        Bundle bundle1 = new Bundle();
        this.bundle = bundle1;
    }

    public AnalyticsParams(Bundle bundle2) {
        this.bundle = bundle2;
    }

    public void putIdParam(int i, String str) {
        // -1 stores an empty string; any other id, e.g. 42, becomes "42".
        if (i == -1) {
            putParam(str, "");
        } else {
            putParam(str, String.valueOf(i));
        }
    }

    public void putParam(String str, String str2) {
        // For a non-blank item_name, a value starting with a digit or with firebase_, google_ or
        // ga_ is not stored at all, and any other value is cut to its first 40 characters. Other
        // keys and blank names are stored unchanged.
        if ("item_name".equalsIgnoreCase(str) && !AppUtils.isBlank(str2)) {
            boolean z = true;
            boolean isDigit = Character.isDigit(str2.charAt(0));
            String[] strArr = {"firebase_", "google_", "ga_"};
            if (!isDigit) {
                if (!str2.startsWith(strArr[0]) && !str2.startsWith(strArr[1]) && !str2.startsWith(strArr[2])) {
                    z = false;
                }
                if (!z) {
                    this.bundle.putString(str, str2.substring(0, Math.min(str2.length(), 40)));
                    return;
                }
                return;
            }
            return;
        }
        this.bundle.putString(str, str2);
    }

}
