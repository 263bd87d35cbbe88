package app.notification2;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "location" object of a schedule notification: a named place with its address and
 * coordinates (ScheduleNotification stores it as ZLOCATIONDATA JSON).
 */
public class Ancillary {
    @JsonProperty("name")
    public String name;
    @JsonProperty("address")
    public String address;
    @JsonProperty("latitude")
    public double latitude;
    @JsonProperty("longitude")
    public double longitude;
}
