/*
 * Wraps a PoiSearchFragment so it can be handed to GuideRowAdapter.
 */
package app.poi.search;

public final class OwnerHolder {
    public final PoiSearchFragment owner;

    public OwnerHolder(PoiSearchFragment owner) {
        this.owner = owner;
    }
}
