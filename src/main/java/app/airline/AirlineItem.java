package app.airline;

import ui.listadapter.DiffItem;

/** An airline row of the airline picker: table id, IATA code (also its logo key) and name. */
public final class AirlineItem implements DiffItem {
    public int id;
    public String iata;
    public String code;
    public String name;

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
