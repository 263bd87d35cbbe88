// Stand-in for the old mapsforge (0.3) in-memory tile cache of org.mapsforge.android.maps (no served version has this API), under the name the app imports: written from the app's callers only.
package cache;

import java.util.LinkedHashMap;
import java.util.Map;

/** The rendered tiles of a map view, by tile key; cleared whenever its map file changes. */
public class CacheManager {
    private final Map<Object, Object> tiles = new LinkedHashMap<>();

    public synchronized void clear() {
        tiles.clear();
    }
}
