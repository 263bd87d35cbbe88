// Stand-in for the old mapsforge (0.3) e_2, org.mapsforge.android.maps (no served version has this API): written from the app's callers only.
package org.mapsforge.android.maps;

/** Priority of a map worker thread. */
public enum e_2 {
    ABOVE_NORMAL(Thread.NORM_PRIORITY + 2),
    NORMAL(Thread.NORM_PRIORITY),
    BELOW_NORMAL(Thread.NORM_PRIORITY - 2);

    public final int priority;

    e_2(int priority) {
        this.priority = priority;
    }
}
