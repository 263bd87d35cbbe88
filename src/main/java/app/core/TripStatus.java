package app.core;

import java.util.ArrayList;
import java.util.List;

/** Two or more values combined, kept in the order given. */
public final class TripStatus implements AirportInfoParser {
    public final List<AirportInfoParser> values;

    public TripStatus(List<AirportInfoParser> values) {
        this.values = new ArrayList<>(values);
    }
}
