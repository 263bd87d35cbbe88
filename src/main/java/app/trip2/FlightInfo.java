package app.trip2;

/**
 * What a flight screen shows, gathered while it binds: the sections bound synchronously (the
 * constructor) and the options found by FlightDetailsTask (the departure-side check-in, manage
 * flight, lounge and ride buttons, the arrival transfer, the travellers). The screens hide a
 * section header when none of its flags is set.
 */
public final class FlightInfo {
    public final boolean amenitiesVisible;
    public final boolean hasContacts;
    public final boolean commentsVisible;
    public final boolean hasTransportNumber;
    public final boolean hasCovidInfo;
    public boolean canCheckIn;
    public boolean canManageFlight;
    public boolean loungeAvailable;
    public boolean uberAvailable;
    public boolean lyftAvailable;
    public boolean transferAvailable;
    public boolean travelersShown;

    public FlightInfo(boolean amenitiesVisible, boolean hasContacts, boolean commentsVisible, boolean hasTransportNumber,
            boolean hasCovidInfo) {
        this.amenitiesVisible = amenitiesVisible;
        this.hasContacts = hasContacts;
        this.commentsVisible = commentsVisible;
        this.hasTransportNumber = hasTransportNumber;
        this.hasCovidInfo = hasCovidInfo;
    }
}
