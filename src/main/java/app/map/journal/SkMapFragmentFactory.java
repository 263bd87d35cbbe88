package app.map.journal;

import app.map7.BaseMapFragment;
import app.map7.MapFragment;

/**
 * Map fragment base whose createMapFragment returns a new SkJournalMapFragment.
 */
public class SkMapFragmentFactory extends BaseMapFragment {
    @Override
    public final MapFragment createMapFragment() {
        return new SkJournalMapFragment();
    }
}
