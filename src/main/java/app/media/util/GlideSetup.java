package app.media.util;

import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.impl.Quirks;

public abstract class GlideSetup {
    /**
     * The camera quirks of this device, as the camera library loads them (it reloads them itself
     * when the quirk settings change).
     */
    public static volatile Quirks sharedInstance = DeviceQuirks.getAll();

}
