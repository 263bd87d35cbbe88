/*
 * Three date-range kinds, each with a lowercase name used for parsing and printing and a position
 * number from 1 to 3.
 */
package app.travel.model;

public enum DateRangeType
{

  ON_DATE("on_date", 1),
  FOR_PERIOD("for_period", 2),
  ALL_YEAR("all_year", 3);

  private final String name;
  public final int position;

  DateRangeType(String name, int position)
  {
    this.name = name;
    this.position = position;
  }

  /**
   * Matching ignores case, so "ON_DATE" and "on_date" both give ON_DATE. Null or unknown text
   * returns null.
   */
  public static DateRangeType valueOfName(String name)
  {
    if(ON_DATE.name.equalsIgnoreCase(name))
    {
      return ON_DATE;
    }
    else if(FOR_PERIOD.name.equalsIgnoreCase(name))
    {
      return FOR_PERIOD;
    }
    else if(ALL_YEAR.name.equalsIgnoreCase(name))
    {
      return ALL_YEAR;
    }
    return null;
  }

  /**
   * Returns the lowercase name rather than the constant name, so valueOfName(t.toString()) gives
   * back t.
   */
  @Override public String toString()
  {
    return name;
  }
}
