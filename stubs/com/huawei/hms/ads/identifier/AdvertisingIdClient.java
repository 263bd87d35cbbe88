// Stand-in for Huawei's HMS ads identifier client (com.huawei.hms:ads-identifier is not served). The advertising id
// comes from HMS Core on the device; where HMS Core is not installed, as here, the call fails as the real one does.
package com.huawei.hms.ads.identifier;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;

public class AdvertisingIdClient {
    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        try {
            context.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("HMS Core is not installed", e);
        }
        throw new IOException("HMS Core advertising id service is not reachable");
    }

    public static final class Info {
        private Info() {
        }
    }
}
