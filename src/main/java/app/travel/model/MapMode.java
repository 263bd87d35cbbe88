package app.travel.model;

/**
 * Ids are sparse (2, 3, 5, 8 and 10 are unused), so look modes up through valueOf(int), never by
 * ordinal.
 */
public enum MapMode
{
  EXPLORATION(0),
  ROUTE(1),
  STREETS(4),
  LOCATE_POI(6),
  LOCATE_POI_PICTURE(7),
  TRIP_JOURNAL(9),
  LOCATE_POI_FROM_POI_DETAIL_NEAR_BY_PLACE(11),
  LOCATE_POI_FROM_POI_DETAIL_NEAR_BY_AROUND_ME(12);

  public final int id;

  /**
   * Converts the given integer to a {@link MapMode} enum constant.
   * If no matching enum constant is found, defaults to {@link MapMode#EXPLORATION}.
   *
   * @param currentPage The integer representing the current map mode.
   * @return The corresponding {@link MapMode} enum constant, or {@link MapMode#EXPLORATION} if no match is found.
   */
  public static MapMode valueOf(int currentPage)
  {
    for(MapMode value : values())
    {
      if(value.id == currentPage)
      {
        return value;
      }
    }
    // Any id not listed, including a negative one, maps to EXPLORATION.
    return EXPLORATION;
  }

  MapMode(int id)
  {
    this.id = id;
  }
}
