/*
 * Holds a ViewCache for StickyHeaderItemDecoration; the constructor ignores its argument.
 */
package app.decor;

import collection.ViewCache;

public final class HeaderCache{
    public final ViewCache cache;

    public HeaderCache(final StickyHeaderItemDecoration unused) {
        cache = new ViewCache();
    }
}
