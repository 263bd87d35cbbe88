package app.map.journal;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.proto.TripUtils;
import app.util3.AppUtils;
import app.util3.FontCache;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.velbevik.view.component.RatingTextView;

/**
 * Builds Google Maps info windows for journal markers from the comma-separated snippet that
 * JournalMapFragment writes. Field 2 picks the layout: type 900002 gets a picture balloon decoded
 * from field 6, and other positive types get the place balloon with color, glyph, title and
 * rating. Each balloon view is inflated once and reused for later markers.
 */
public final class BalloonInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public View customInfoWindow;

    public View mCustomInfoWindowPicture;

    public final JournalMapFragment mapFragment2;

    public BalloonInfoWindowAdapter(JournalMapFragment fragment) {
        this.mapFragment2 = fragment;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        // Returning null here as well as from getInfoWindow makes Google Maps fall back to its
        // default info window.
        return null;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        String[] parts;
        int type;
        try {
            // A snippet such as "g,4.0,12,-1,a,3,p.jpg,5,v" gives type 12 from parts[2], color -1
            // from parts[3], glyph "a" from parts[4] and rating 4.0 from parts[1].
            parts = marker.getSnippet().split(",");
            // A null snippet, fewer than three fields or a non-positive type all return null, so
            // no custom window is drawn for that marker.
            type = AppUtils.toIntOrMinusOne(parts[2]);
            if(type <= 0) {
                return null;
            }
        }
        catch(Exception e) {
            return null;
        }

        Fragment fragment = this.mapFragment2;
        try {
            if(type == 900002) {
                // Inflated on first use and reused for every later picture marker.
                if(this.mCustomInfoWindowPicture == null) {
                    this.mCustomInfoWindowPicture = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.custom_balloon_overlay_sk_picture, null);
                }

                View pictureView = (ImageView) this.mCustomInfoWindowPicture.findViewById(R.id.pictureIV);
                // The thumbnail is decoded again from field 6, the picture URL, on each call.
                pictureView.setBackground(new BitmapDrawable(fragment.getResources(), TripUtils.decodeThumbnail(fragment.getContext(), parts[6])));
                return this.mCustomInfoWindowPicture;
            }

            if(this.customInfoWindow == null) {
                this.customInfoWindow = fragment.getActivity().getLayoutInflater().inflate(R.layout.custom_balloon_overlay_osm, null);
            }

            // parts[3] is parsed as an int and used directly as an ARGB color.
            this.customInfoWindow.findViewById(R.id.iconSubject1BkgLL).setBackgroundColor(AppUtils.toIntOrMinusOne(parts[3]));
            TextView iconView = (TextView) this.customInfoWindow.findViewById(R.id.iconSubject1ITV);
            iconView.setTypeface(FontCache.getSubjectsFont(fragment.getContext()));
            iconView.setText(parts[4]);
            ((TextView) this.customInfoWindow.findViewById(R.id.balloon_item_title)).setText(marker.getTitle());
            RatingTextView ratingView = (RatingTextView) this.customInfoWindow.findViewById(R.id.poiRatingBarRB);
            // JournalMapFragment always writes "4.0" here; a blank or unparsable rating leaves -1.
            String ratingText = parts[1] != null ? parts[1].toString() : "";
            float rating = -1f;
            if(!AppUtils.isBlank(ratingText)) {
                try {
                    rating = Float.parseFloat(ratingText);
                }
                catch(Exception e) {
                }
            }

            ratingView.setRating(rating);
            return this.customInfoWindow;
        }
        catch(Exception e) {
        }

        // Any failure while filling either layout, such as a missing field, also returns null.
        return null;
    }
}
