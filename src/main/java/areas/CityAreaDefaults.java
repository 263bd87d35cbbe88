package areas;

/** Default settings of a city area, ordered by ascending priority (SortComparator's default kind). */
public final class CityAreaDefaults {
    public final int priority;

    public CityAreaDefaults(int priority) {
        this.priority = priority;
    }
}
