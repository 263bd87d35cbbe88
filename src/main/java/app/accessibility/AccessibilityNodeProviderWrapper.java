/*
 * Adapts an AccessibilityNodeProviderCompat to the platform AccessibilityNodeProvider API. Node
 * creation, focus lookup and action requests pass straight to the compat object, with compat node
 * results unwrapped into platform AccessibilityNodeInfo and null passed through. Extra data
 * requests and text searches are not forwarded.
 */
package app.accessibility;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

public final class AccessibilityNodeProviderWrapper extends AccessibilityNodeProvider {

    public final AccessibilityNodeProviderCompat compat;

    public AccessibilityNodeProviderWrapper(AccessibilityNodeProviderCompat compat) {
        this.compat = compat;
    }

    @Override
    public final void addExtraDataToAccessibilityNodeInfo(int virtualViewId, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
        // Only dereferences compat, throwing NullPointerException if it is null; info and
        // arguments are left unchanged.
        this.compat.getClass();
    }

    @SuppressLint("NullableProblems")
    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        // A null result from the compat side, which is the base class default, becomes null for
        // the platform.
        AccessibilityNodeInfoCompat compat = this.compat.createAccessibilityNodeInfo(virtualViewId);
        return compat == null ? null : compat.unwrap();
    }

    @Override
    public final List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        // Any text query returns null rather than an empty list.
        this.compat.getClass();
        return null;
    }

    @Override
    public final AccessibilityNodeInfo findFocus(int focus) {
        AccessibilityNodeInfoCompat compat = this.compat.findFocus(focus);
        return compat == null ? null : compat.unwrap();
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return this.compat.performAction(virtualViewId, action, arguments);
    }
}
