/*
 * When the MapLibre map becomes ready, stores it on the wrapper, builds a style and applies it,
 * then sets gesture and zoom limits. An online map loads two JSON style assets and merges layers
 * into the main style when a style name is given. It then sorts the layers by position_order,
 * rebuilds the layer array through ConsumerDispatch and builds the style from the resulting JSON.
 * An offline map loads its style from an asset URI. Once the style loads, control passes to
 * MapLibreIMap.applyStyle with the listener.
 */
package map.listener;

import android.content.Context;

import com.velbevik.map.MapLibreIMap;

import app.map.poi.MapReadyListener;
import app.map2.ConsumerDispatch;
import app.util3.AppUtils;

import java.util.ArrayList;
import java.util.Comparator;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.OnMapReadyCallback;
import org.maplibre.android.maps.Style;
import org.maplibre.android.maps.UiSettings;

public final class StyleLoadCallback implements OnMapReadyCallback {
    public final MapLibreIMap map;
    public final String styleName;
    public final MapReadyListener callback;

    public StyleLoadCallback(MapLibreIMap map, String styleName, MapReadyListener callback) {
        this.map = map;
        this.styleName = styleName;
        this.callback = callback;
    }

    @Override
    public final void onMapReady(MapLibreMap mapLibreMap) {
        final MapLibreIMap map = this.map;
        // Stored before setStyle so that applyStyle and later code can reach the map through the
        // wrapper.
        map.mapLibreMap = mapLibreMap;
        Style.Builder b = null;

        final boolean airport;
        {
            // The flag called airport holds the map's offline state.
            airport = map.offline;
            final String styleName = this.styleName;
            if (!airport) {
                final org.json.JSONObject styleFile = AppUtils.loadJsonFromAssets(map.getContext(), "as_ml/style.main.json");
                final org.json.JSONObject mapFile = AppUtils.loadJsonFromAssets(map.getContext(), "as_ml/style.map.json");
                b:
                {
                    // A blank style name skips the merge, leaving the main style's own layers.
                    if (AppUtils.isBlank(styleName)) break b;
                    MapLibreIMap.mergeLayers(styleName, styleFile, mapFile);
                }
                final org.json.JSONArray layers = styleFile.optJSONArray("layers");
                final ArrayList list = new ArrayList<>();
                // A missing "layers" array yields an empty list, so the style gets an empty layers
                // array.
                for (int i = 0; layers != null && i < layers.length(); i++) {
                    list.add(layers.optJSONObject(i));
                }
                // Layers are reordered by their position_order (0 when absent), and List.sort keeps equal keys in their
                // original order.
                list.sort(Comparator.comparingInt(json -> ((org.json.JSONObject) json).optInt("position_order")));
                final org.json.JSONArray layers2 = new org.json.JSONArray();
                // Passes each sorted layer, in order, to a ConsumerDispatch built around layers2.
                list.forEach(new ConsumerDispatch(layers2, 20));
                boolean error = false;
                try {
                    styleFile.put("layers", layers2);
                } catch (org.json.JSONException ex) {
                    // On failure b stays null, so neither setStyle nor the UI settings below run.
                    error = true;
                }
                if (!error) {
                    b = new Style.Builder().fromJson(styleFile.toString());
                }
            }
            else {
                final String styleUri = airport
                        ? "asset://as_ml/style.airport.json"
                        : "asset://as_ml/style.cruise.json";
                // Offline maps load the airport style straight from the asset URI.
                b = new Style.Builder().fromUri(styleUri);
            }
        }
        if (b != null) {
            final MapReadyListener activeCallback = this.callback;
            // The lambda runs once the style has loaded and hands that Style to applyStyle.
            mapLibreMap.setStyle(b,
                cfg -> {
                    MapLibreIMap.applyStyle(map, styleName, activeCallback, mapLibreMap, cfg);
            });
            b:
            {
                final UiSettings uiSettings = mapLibreMap.getUiSettings();
                // A non-blank style name raises the maximum zoom from 7 to 19.
                final boolean highBound = !AppUtils.isBlank(styleName);
                final boolean isAirport = map.offline;
                final Context ctx = map.getContext();
                try {
                    // A flat, north-up map: no rotation or tilt gestures.
                    uiSettings.setRotateGesturesEnabled(false);
                    uiSettings.setTiltGesturesEnabled(false);
                    // Offline maps start at zoom 13, online ones at 1; for example, an online map
                    // with a blank style name gets the range 1 to 7, and an offline map with a
                    // named style gets 13 to 19.
                    mapLibreMap.setMinZoomPreference(isAirport
                            ? 13d
                            : 1d);
                    final double maxZoom = !highBound ? 7d : 19d;
                    final double finalMax = maxZoom;
                    mapLibreMap.setMaxZoomPreference(finalMax);
                } catch (final Exception ex) {
                    // An exception skips the remaining settings, but those already applied stay in
                    // effect.
                    break b;
                }
            }
        }
    }
}
