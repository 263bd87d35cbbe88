/*
 * A clickable text span that, when clicked, asks its host accessibility node to perform a stored
 * action, tagging the request with the span's id.
 */
package app.accessibility;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityActionSpan extends ClickableSpan {

    public final int spanId;
    public final AccessibilityNodeInfoCompat host;
    public final int action;

    public AccessibilityActionSpan(int spanId, AccessibilityNodeInfoCompat host, int action) {
        this.spanId = spanId;
        this.host = host;
        this.action = action;
    }

    /**
     * The clicked View is ignored; the span id goes into a fresh Bundle under
     * ACCESSIBILITY_CLICKABLE_SPAN_ID, and the boolean result of performAction is dropped.
     */
    @Override
    public final void onClick(View view) {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        host.unwrap().performAction(action, arguments);
    }
}
