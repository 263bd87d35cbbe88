/*
 * Builds a custom POI balloon from the marker's title and comma-separated snippet, reusing one
 * cached view that is refilled for each marker.
 */
package app.map8;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.map.poi2.BasePoiMapFragment;
import app.util3.FontCache;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.velbevik.view.component.RatingTextView;

public final class PoiInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
    public final BasePoiMapFragment owner;
    public View view;
    public PoiInfoWindowAdapter(BasePoiMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        String[] attrs;
        View v = view;
        BasePoiMapFragment f = owner;
        try {
            // Snippet fields used: index 1 is the rating as a float, 3 the background colour as an
            // int, 4 the icon text; indexes 0 and 2 are ignored here.
            attrs= marker.getSnippet().split(",");
            if(v == null)
            {
                v = LayoutInflater.from(f.getContext()).inflate(
                        R.layout.custom_balloon_overlay_osm, null);
                view = v;
            }
            v.findViewById(R.id.iconSubject1BkgLL).setBackgroundColor(Integer.parseInt(attrs[3]));
            TextView subjectIcon = v.findViewById(R.id.iconSubject1ITV);
            subjectIcon.setTypeface(FontCache.getSubjectsFont(f.getContext()));
            subjectIcon.setText(attrs[4]);
            ((TextView) v.findViewById(R.id.balloon_item_title)).setText(marker.getTitle());
            ((RatingTextView) v.findViewById(R.id.poiRatingBarRB)).setRating(Float.parseFloat(attrs[1]));
        }
        catch (Exception e) {
           // A null snippet, fewer than five fields or an unparsable number lands here; returning
           // null makes the map fall back to getInfoContents, which also returns null, so the
           // default window is shown.
           v = null;
        }
        return v;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        return null;
    }
}
