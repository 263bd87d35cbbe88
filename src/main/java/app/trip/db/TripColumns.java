/*
 * SQL projection fragments of the form TABLE.COLUMN as ALIAS, for a query over several tables.
 * Each alias is ZTI, the first three letters after ZTI_, an underscore and the column name:
 * ZTI_TRANSPORT.ZSTARTDATE becomes ZTITRA_ZSTARTDATE. This keeps identically named columns from
 * different tables apart in one cursor. The arrays are grouped by column and list only the tables
 * that carry that column.
 */
package app.trip.db;

public abstract class TripColumns {
  /**
   * Order here is accommodation, activity, cruise, main screen visit, service, transport,
   * destination; startDateColumns and endDateColumns use the same order.
   */
  public static final String[] idColumns = {
      "ZTI_ACCOMMODATION.ZID as ZTIACC_ZID",
      "ZTI_ACTIVITY.ZID as ZTIACT_ZID",
      "ZTI_CRUISE.ZID as ZTICRU_ZID",
      "ZTI_MAINSCREENVISIT.ZID as ZTIMAI_ZID",
      "ZTI_SERVICE.ZID as ZTISER_ZID",
      "ZTI_TRANSPORT.ZID as ZTITRA_ZID",
      "ZTI_DESTINATION.ZID as ZTIDES_ZID"
  };

  public static final String[] startDateColumns = {
      "ZTI_ACCOMMODATION.ZSTARTDATE as ZTIACC_ZSTARTDATE",
      "ZTI_ACTIVITY.ZSTARTDATE as ZTIACT_ZSTARTDATE",
      "ZTI_CRUISE.ZSTARTDATE as ZTICRU_ZSTARTDATE",
      "ZTI_MAINSCREENVISIT.ZSTARTDATE as ZTIMAI_ZSTARTDATE",
      "ZTI_SERVICE.ZSTARTDATE as ZTISER_ZSTARTDATE",
      "ZTI_TRANSPORT.ZSTARTDATE as ZTITRA_ZSTARTDATE",
      "ZTI_DESTINATION.ZSTARTDATE as ZTIDES_ZSTARTDATE"
  };

  public static final String[] endDateColumns = {
      "ZTI_ACCOMMODATION.ZENDDATE as ZTIACC_ZENDDATE",
      "ZTI_ACTIVITY.ZENDDATE as ZTIACT_ZENDDATE",
      "ZTI_CRUISE.ZENDDATE as ZTICRU_ZENDDATE",
      "ZTI_MAINSCREENVISIT.ZENDDATE as ZTIMAI_ZENDDATE",
      "ZTI_SERVICE.ZENDDATE as ZTISER_ZENDDATE",
      "ZTI_TRANSPORT.ZENDDATE as ZTITRA_ZENDDATE",
      "ZTI_DESTINATION.ZENDDATE as ZTIDES_ZENDDATE"
  };

  /**
   * Both entries also appear in destinationColumns, so a projection combining the two arrays
   * repeats those aliases.
   */
  public static final String[] destinationTimeColumns = {
      "ZTI_DESTINATION.ZSTARTTIME as ZTIDES_ZSTARTTIME",
      "ZTI_DESTINATION.ZENDTIME as ZTIDES_ZENDTIME"
  };

  /**
   * Only cruise and destination rows are selected for this column and for cruiseIdColumns.
   */
  public static final String[] guideSkuColumns = {
      "ZTI_CRUISE.ZGUIDESKU as ZTICRU_ZGUIDESKU",
      "ZTI_DESTINATION.ZGUIDESKU as ZTIDES_ZGUIDESKU"
  };
  public static final String[] cruiseIdColumns = {
      "ZTI_CRUISE.ZCRUISEID as ZTICRU_ZCRUISEID",
      "ZTI_DESTINATION.ZCRUISEID as ZTIDES_ZCRUISEID"
  };

  /**
   * This array and the departure and arrival city arrays cover only the cruise and transport
   * tables.
   */
  public static final String[] departureHasTimeColumns = {
      "ZTI_CRUISE.ZDEPARTURE_HAS_TIME as ZTICRU_ZDEPARTURE_HAS_TIME",
      "ZTI_TRANSPORT.ZDEPARTURE_HAS_TIME as ZTITRA_ZDEPARTURE_HAS_TIME"
  };

  public static final String[] departureCityColumns = {
      "ZTI_CRUISE.ZDEPARTURE_CITY as ZTICRU_ZDEPARTURE_CITY",
      "ZTI_TRANSPORT.ZDEPARTURE_CITY as ZTITRA_ZDEPARTURE_CITY"
  };

  public static final String[] arrivalCityColumns = {
      "ZTI_CRUISE.ZARRIVAL_CITY as ZTICRU_ZARRIVAL_CITY",
      "ZTI_TRANSPORT.ZARRIVAL_CITY as ZTITRA_ZARRIVAL_CITY"
  };

  /**
   * Transport is the only table projected for the TZR start and end columns.
   */
  public static final String[] transportStartDateTzrColumns = {
      "ZTI_TRANSPORT.ZSTARTDATE_TZR as ZTITRA_ZSTARTDATE_TZR"
  };

  public static final String[] transportEndDateTzrColumns = {
      "ZTI_TRANSPORT.ZENDDATE_TZR as ZTITRA_ZENDDATE_TZR"
  };

  /**
   * Table order differs from idColumns, with destination fourth and main screen visit fifth, so
   * positions cannot be matched across these arrays by index; dayDestinationColumns and
   * dataColumns share this order.
   */
  public static final String[] dayNumberColumns = {
      "ZTI_ACCOMMODATION.ZDAYNUMBER as ZTIACC_ZDAYNUMBER",
      "ZTI_ACTIVITY.ZDAYNUMBER as ZTIACT_ZDAYNUMBER",
      "ZTI_CRUISE.ZDAYNUMBER as ZTICRU_ZDAYNUMBER",
      "ZTI_DESTINATION.ZDAYNUMBER as ZTIDES_ZDAYNUMBER",
      "ZTI_MAINSCREENVISIT.ZDAYNUMBER as ZTIMAI_ZDAYNUMBER",
      "ZTI_SERVICE.ZDAYNUMBER as ZTISER_ZDAYNUMBER",
      "ZTI_TRANSPORT.ZDAYNUMBER as ZTITRA_ZDAYNUMBER"
  };

  public static final String[] dayDestinationColumns = {
      "ZTI_ACCOMMODATION.ZDAYDESTINATION as ZTIACC_ZDAYDESTINATION",
      "ZTI_ACTIVITY.ZDAYDESTINATION as ZTIACT_ZDAYDESTINATION",
      "ZTI_CRUISE.ZDAYDESTINATION as ZTICRU_ZDAYDESTINATION",
      "ZTI_DESTINATION.ZDAYDESTINATION as ZTIDES_ZDAYDESTINATION",
      "ZTI_MAINSCREENVISIT.ZDAYDESTINATION as ZTIMAI_ZDAYDESTINATION",
      "ZTI_SERVICE.ZDAYDESTINATION as ZTISER_ZDAYDESTINATION",
      "ZTI_TRANSPORT.ZDAYDESTINATION as ZTITRA_ZDAYDESTINATION"
  };

  public static final String[] dataColumns = {
      "ZTI_ACCOMMODATION.ZDATA as ZTIACC_ZDATA",
      "ZTI_ACTIVITY.ZDATA as ZTIACT_ZDATA",
      "ZTI_CRUISE.ZDATA as ZTICRU_ZDATA",
      "ZTI_DESTINATION.ZDATA as ZTIDES_ZDATA",
      "ZTI_MAINSCREENVISIT.ZDATA as ZTIMAI_ZDATA",
      "ZTI_SERVICE.ZDATA as ZTISER_ZDATA",
      "ZTI_TRANSPORT.ZDATA as ZTITRA_ZDATA"
  };

  /**
   * Every entry reads ZTI_DESTINATION, but the last alias is ZDS_SHOWANCILLARYACCO rather than
   * following the ZTIDES_ pattern, so code reading it from a cursor must use that exact name.
   */
  public static final String[] destinationColumns = {
      "ZTI_DESTINATION.ZNAME as ZTIDES_ZNAME",
      "ZTI_DESTINATION.ZSTARTTIME as ZTIDES_ZSTARTTIME",
      "ZTI_DESTINATION.ZENDTIME as ZTIDES_ZENDTIME",
      "ZTI_DESTINATION.ZHASSAFETYSCORES as ZTIDES_ZHASSAFETYSCORES",
      "ZTI_DESTINATION.ZPICTUREURI as ZTIDES_ZPICTUREURI",
      "ZTI_DESTINATION.ZDOWNLOADSTATUS as ZTIDES_ZDOWNLOADSTATUS",
      "ZTI_DESTINATION.ZGUIDENAME as ZTIDES_ZGUIDENAME",
      "ZTI_DESTINATION.ZGUIDESKU as ZTIDES_ZGUIDESKU",
      "ZTI_DESTINATION.ZGUIDEID as ZTIDES_ZGUIDEID",
      "ZTI_DESTINATION.ZHASDOWNLOAD as ZTIDES_ZHASDOWNLOAD",
      "ZTI_DESTINATION.ZHASMAP as ZTIDES_ZHASMAP",
      "ZTI_DESTINATION.ZSHOWANCILLARYACCO as ZDS_SHOWANCILLARYACCO"
  };
}
