/*
 * Maps four numeric section ids to their column-name strings.
 */
package app.travel.model;

public enum InfoSection
{

  PRICING_INFOS(908240, "ZPRICINGINFOS"),
  CONTACT_INFOS(908241, "ZCONTACTINFOS"),
  TRANSPORT_INFOS(908242, "ZTRANSPORTINFOS"),
  OPENING_HOURS(908243, "ZOPENINGHOURS");

  public final int id;
  public final String columnName;

  InfoSection(int id, String columnName)
  {
    this.id = id;
    this.columnName = columnName;
  }

  /**
   * Ids below 1 return "" without scanning. Any other id that matches no constant, such as 5, also
   * yields "", never null.
   */
  public static String getColumnName(int rowId)
  {
    if(rowId < 1)
    {
      return "";
    }
    for(InfoSection infoSection : values())
    {
      if(infoSection.id == rowId)
      {
        return infoSection.columnName;
      }
    }
    return "";
  }
}
