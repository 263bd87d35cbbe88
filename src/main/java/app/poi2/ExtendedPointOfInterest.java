/*
 * A point of interest that adds a radius, street, region, city and zoom level to its coordinates.
 */
package app.poi2;

public final class ExtendedPointOfInterest extends PointOfInterest
{
    public int radius;
    public String street;
    public String region;
    public String city;
    public int zoomLevel;


    public ExtendedPointOfInterest(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
