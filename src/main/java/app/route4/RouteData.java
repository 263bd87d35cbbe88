/*
 * Holds a route's points and legs as given. hasMultipleLegs is true for two or more legs and
 * throws if legs is null.
 */
package app.route4;

import java.util.ArrayList;

public class RouteData {

    public final ArrayList points;
    public final ArrayList legs;

    public RouteData(ArrayList points, ArrayList legs) {
        this.points = points;
        this.legs = legs;
    }

    public final boolean hasMultipleLegs() {
        return legs.size() > 1;
    }

}
