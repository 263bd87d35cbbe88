package kml;

/** One Placemark of a KML file: its name, description and coordinates text. */
public final class Placemark {
    public String name;
    public String description;
    public String coordinates;

    public Placemark() {
    }
}
