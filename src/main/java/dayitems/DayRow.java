package dayitems;

/**
 * One row of a trip's day list: label is the day of the month (or "Day" for trips without
 * dates) and value the weekday (or the day number).
 */
public final class DayRow {
    public final int position;
    public String label;
    public String value;

    public DayRow(int position) {
        this.position = position;
    }
}
