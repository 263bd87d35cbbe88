/*
 * Pairs a line's point list with the PolylineOptions used to draw it. Both are stored as given,
 * without copying.
 */
package app.route4;

import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public final class PolylineData {

    public final ArrayList points;
    public final PolylineOptions options;

    public PolylineData(ArrayList points, PolylineOptions options) {
        this.points = points;
        this.options = options;
    }
}
