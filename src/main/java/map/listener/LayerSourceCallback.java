/*
 * Runs once a MapLibre style has loaded: it rebuilds the map's data sources on the fresh style and
 * then hands the map to a follow-up callback. It adds localized name labels for the user's
 * language and, unless the map is offline, a world vector source read from a local mbtiles file.
 * It then re-adds every source id the map recorded earlier, and after that adds and records each
 * requested layer name, so the next style load restores those as well.
 */
package map.listener;

import com.velbevik.map.MapLibreIMap;

import app.map2.StyleLoadedCallback;
import app.prefs.UserPrefs;
import app.support.GuidePaths;

import java.util.ArrayList;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.sources.VectorSource;

public final class LayerSourceCallback implements Style.OnStyleLoaded {
    public final MapLibreIMap map;
    public final ArrayList<String> layerNames;
    public final StyleLoadedCallback afterLoad;

    public LayerSourceCallback(MapLibreIMap map, ArrayList<String> layerNames, StyleLoadedCallback afterLoad) {
        this.map = map;
        this.layerNames = layerNames;
        this.afterLoad = afterLoad;
    }

    @Override
    public final void onStyleLoaded(Style mapLibreStyle) {
        final MapLibreIMap map = this.map;
        // This is the map's own list, not a copy, so the additions below persist on the map.
        final ArrayList<String> sourceIds = map.mapSourceIds;
        MapLibreIMap.addLocalizedNameLabels(mapLibreStyle, UserPrefs.getLanguageCode(map.getContext()));

        // add the world vector tiles from the local mbtiles file
        if (!map.offline) {
            final VectorSource source = new VectorSource(
                    "wtopenmaptiles",
                    "mbtiles://" + GuidePaths.getInstance(map.getContext()).getMapLibreDir() + "/world.mbtiles");
            mapLibreStyle.addSource(source);
        }

        // Re-add the sources added before, then the new ones
        for (final String sourceId : sourceIds) {
            map.addSource("map-" + sourceId, sourceId, mapLibreStyle);
        }

        for (final String name : layerNames) {
            map.addSource("map-" + name, name, mapLibreStyle);
            // Recording the name after adding its source means the loop above re-adds it on the
            // next style load.
            sourceIds.add(name);
        }
        MapLibreMap mapLibreMap = map.mapLibreMap;
        // Called only after every source has been attached to the style.
        afterLoad.onMapReady(mapLibreMap);
    }
}
