package app.guide;

/** The ship of a cruise as its trip row shows it: the name and the logo to load. */
public final class CruiseShip {
    public final String shipName;
    public final String logoUrl;
    /** The cache file name of the logo. */
    public final String logoFileName;

    public CruiseShip(String shipName, String logoUrl, String logoFileName) {
        this.shipName = shipName;
        this.logoUrl = logoUrl;
        this.logoFileName = logoFileName;
    }
}
