/*
 * Holds a collection item descriptor as a plain Object and hands it back through Supplier.get. The
 * factory fills it with a platform CollectionItemInfo, while the no-argument constructor stores a
 * bare Object instead.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.function.Supplier;

public final class CollectionItemInfoCompat implements Supplier<Object> {

    public final Object wrapped;

    public CollectionItemInfoCompat(Object wrapped) {
        this.wrapped = wrapped;
    }

    public CollectionItemInfoCompat() {
        wrapped = new Object();
    }

    public static CollectionItemInfoCompat obtain(int rowIndex,
                                                  int rowSpan,
                                                  int columnIndex,
                                                  int columnSpan,
                                                  boolean heading,
                                                  boolean selected) {
        // Row and column indexes and spans pass to the platform unchanged, together with the
        // heading and selected flags.
        return new CollectionItemInfoCompat(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected));
    }

    @Override
    public Object get() {
        return wrapped;
    }
}
