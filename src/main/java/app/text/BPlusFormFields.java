package app.text;

import android.graphics.Paint;
import android.util.SparseArray;

/**
 * Process-wide registry of the paints and texts that drawn labels refer to by id, with its
 * enabled and visible switches. Turning it off empties it.
 */
public final class BPlusFormFields {
    private static final BPlusFormFields INSTANCE = new BPlusFormFields();

    private final SparseArray<Paint> paints = new SparseArray<>();
    private final SparseArray<String> strings = new SparseArray<>();
    private boolean enabled;
    private boolean visible;

    private BPlusFormFields() {
    }

    public static BPlusFormFields getInstance() {
        return INSTANCE;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            paints.clear();
            strings.clear();
        }
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The paint registered under the id, or null. */
    public synchronized Paint getPaint(int paintId) {
        return paints.get(paintId);
    }

    /** The text registered under the id, or null. */
    public synchronized String getString(int textId) {
        return strings.get(textId);
    }
}
