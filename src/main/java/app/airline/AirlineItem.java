package app.airline;

import app.trip.model2.AirlineCompany;
import ui.listadapter.DiffItem;

/**
 * An airline row of the airline picker: table id, IATA code (also its logo key) and name. It is the picked
 * AirlineCompany that the search screen's click handler (FragmentEventHandler kind 1) reads.
 */
public final class AirlineItem extends AirlineCompany implements DiffItem {
    public int id;
    public String code;

    @Override
    public int id() {
        return id;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        if (!(other instanceof AirlineItem)) return false;
        AirlineItem o = (AirlineItem) other;
        return id == o.id && java.util.Objects.equals(iata, o.iata) && java.util.Objects.equals(name, o.name);
    }
}
