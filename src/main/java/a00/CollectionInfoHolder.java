/*
 * Wraps one object so it can be read back through BoundingBox's getValue; the static factory
 * builds an accessibility CollectionInfo from a grid's row count, column count and selection mode
 * and wraps that.
 */
package a00;

import android.view.accessibility.AccessibilityNodeInfo;

import app.bundle.BoundingBox;

import sz.InitSentinel;
import sz.ValueSentinel;

public final class CollectionInfoHolder implements BoundingBox {
    /**
     * The grid is always reported as flat, because hierarchical is passed as false.
     */
    public static CollectionInfoHolder obtainCollectionInfo(int rowCount, int columnCount, int selectionMode) {
        return new CollectionInfoHolder(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount,
                columnCount, /* hierarchical */ false, selectionMode), false);
    }

    public final Object value;

    public CollectionInfoHolder(Object value, boolean inline) {
        this.value = value;
    }

    public CollectionInfoHolder(Object value) {
        // Reading the sentinels makes sure their classes are initialised
        InitSentinel initSentinel = InitSentinel.INSTANCE;
        ValueSentinel valueSentinel = ValueSentinel.INSTANCE;
        this.value = value;
    }

    @Override
    public Object getValue() {
        return this.value;
    }
}
