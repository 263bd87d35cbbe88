/*
 * Pairs a secondary StickyHeaderAdapter with its own ViewCache of observers, created empty for
 * each new holder.
 */
package app.observable;

import collection.ViewCache;
import app.decor.StickyHeaderAdapter;

public final class SecondaryDelegateHolder {

    public final StickyHeaderAdapter delegate;

    public final ViewCache observers = new ViewCache();

    public SecondaryDelegateHolder(StickyHeaderAdapter secondaryDelegate) {
        delegate = secondaryDelegate;
    }
}
