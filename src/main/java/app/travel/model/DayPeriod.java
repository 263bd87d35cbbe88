/*
 * Time-of-day buckets for itinerary items, each with a numeric id, an item limit, an hour range
 * and three flags. The static helpers map a stored id to its constant and read its hidden or
 * invisible flag.
 */
package app.travel.model;

public enum DayPeriod
{
  /**
   * maxItems is 1 for ACCOMMODATION, LUNCH and DINNER and -1 for the rest. Hours are MORNING 9–12,
   * LUNCH 12–14, AFTERNOON 13–19, DINNER 18–22 and EVENING 19–24, ALL and ACCOMMODATION 0–23, and
   * every other constant 0–24. Only MORNING and AFTERNOON can auto-fill.
   */
  ALL(-1, -1, 0, 23, false, false, false),
  ACCOMMODATION(4, 1, 0, 23, false, false, false),
  AFTERNOON(2, -1, 13, 19, true, false, false),
  ANY_TIME(13, -1, 0, 24, false, false, false),
  DAY(7, -1, 0, 24, false, true, false),
  DINNER(6, 1, 18, 22, false, false, false),
  EARLY_AFTERNOON(10, -1, 0, 24, false, false, false),
  EARLY_MORNING(8, -1, 0, 24, false, false, false),
  EVENING(3, -1, 19, 24, false, false, false),
  LATE_AFTERNOON(11, -1, 0, 24, false, false, false),
  LATE_MORNING(9, -1, 0, 24, false, false, false),
  LUNCH(5, 1, 12, 14, false, false, false),
  MORNING(1, -1, 9, 12, true, false, false),
  ON_BOARD(12, -1, 0, 24, false, false, false),
  BEFORE_END_OF_DAY(14, -1, 0, 24, false, false, true);

  public final int id;
  public final int maxItems;
  public final int startPeriod;
  public final int endPeriod;

  public final boolean canAutoFill;

  public final boolean isHiddenFromItinerary;

  public final boolean isInvisibleFromItinerary;

  DayPeriod(int id, int maxItems, int from, int to, boolean canAutoFill, boolean isHidden, boolean isInvisible)
  {
    this.id = id;
    this.maxItems = maxItems;
    this.startPeriod = from;
    this.endPeriod = to;
    this.canAutoFill = canAutoFill;
    this.isHiddenFromItinerary = isHidden;
    this.isInvisibleFromItinerary = isInvisible;
  }

  /**
   * This is an int overload, separate from the enum's String valueOf. It scans values() in order,
   * and an unknown id such as 99 returns ALL rather than null, so callers never receive null.
   */
  public static DayPeriod valueOf(int key)
  {
    for(DayPeriod value : values())
    {
      if(value.id == key)
      {
        return value;
      }
    }
    return DayPeriod.ALL;
  }

  /**
   * Because unknown ids map to ALL, whose flags are false, isHidden(99) is false and
   * isNotHidden(99) is true. Only DAY (id 7) is hidden, and only BEFORE_END_OF_DAY (id 14) is
   * invisible.
   */
  public static boolean isHidden(int humidPeriod)
  {
    return valueOf(humidPeriod).isHiddenFromItinerary;
  }

  public static boolean isInvisible(int humidPeriod)
  {
    return valueOf(humidPeriod).isInvisibleFromItinerary;
  }

  public static boolean isNotHidden(int humidPeriod)
  {
    return !isHidden(humidPeriod);
  }

}
