package model;

/** A cruise port shown on the guide map. */
public final class Port {
    public int id;
    public String name;
    public double latitude;
    public double longitude;
}
