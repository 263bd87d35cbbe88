/*
 * Base for virtual accessibility node providers: subclasses override the three callbacks, whose
 * defaults report no node, no focus and no handled action. The platform-facing object sits in the
 * provider field.
 */
package app.accessibility;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeProvider;

public class AccessibilityNodeProviderCompat {

    public final AccessibilityNodeProvider provider;

    /**
     * The wrapper forwards platform calls back to this object's callbacks, so subclass overrides
     * take effect; this is handed over before any subclass fields are set.
     */
    public AccessibilityNodeProviderCompat() {
        provider = new AccessibilityNodeProviderWrapper(this);
    }

    public AccessibilityNodeProviderCompat(AccessibilityNodeProvider provider) {
        this.provider = provider;
    }

    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        return null;
    }

    public AccessibilityNodeInfoCompat findFocus(int focus) {
        return null;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }
}
