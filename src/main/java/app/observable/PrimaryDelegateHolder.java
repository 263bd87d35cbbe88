/*
 * Pairs a primary StickyHeaderAdapter with its own ViewCache of observers, created empty for each
 * holder.
 */
package app.observable;

import collection.ViewCache;
import app.decor.StickyHeaderAdapter;

public final class PrimaryDelegateHolder {

    public final StickyHeaderAdapter delegate;

    public final ViewCache observers = new ViewCache();

    public PrimaryDelegateHolder(StickyHeaderAdapter mainDelegate) {
        delegate = mainDelegate;
    }
}
