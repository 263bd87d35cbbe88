package app.poi2;

import android.database.Cursor;
import android.os.Parcelable;
import android.util.SparseArray;

import com.bumptech.glide.g_2;

import map.poi2.RegionBounds;
import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import dates.DateUtils;
import geo.GeoCoordinate;
import app.map.util.CameraHelper;
import app.travel.model.ComparisonResult;
import app.travel.model.DateRangeType;
import app.prefs.UserPrefs;
import ui.listadapter.DiffItem;
import util.AppUtils;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A poi row read from the database. Most fields map to the column named in their comment.
 */
public class PointOfInterest2 extends GeoCoordinate implements Parcelable, DiffItem {

	/**
	 * Per-poi memo of whether a given date-time was found open by findFirstOpenDate.
	 */
	public final HashMap<OffsetDateTime, BooleanHolder> dayCache = new HashMap<>();
	public final HashMap attributesByKey = new HashMap<>();
	public final HashMap dateCache = new HashMap<>();
	public boolean alreadySuggested;
	public String name; //ZNAME
	public String picture;//ZPICTURE
	public boolean favorite;//ZFAVORITE
	public String address3;
	public int categoryId;//ZCATEGORY
	public int pictureId;//ZPICTURE_IDMTRIP
	public boolean usedInTrip; //ZUSEDINTRIP
	public int usedInCurrentPeriod;//ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD
	// first open day found by findFirstOpenDate
	public OffsetDateTime lastModified;
	public String categoryName;//ZCATEGORY_ZNAME
	public String cityKey;//ZCITY_ZSKU
	public String zip;//ZZIP
	public String address;
	public float rating = 1.0f;//ZRATING
	public String symbol;//ZSYMBOL
	public String subjectType;//ZSUBJECT_ZTYPE
	public String phone;//ZPHONE
	public String street;//ZSTREET
	public String homepage;
	public String email;
	public String municipality;//ZMUNICIPALITY
	public String descriptionHtml;//ZDESCRIPTION_ZTEXTHTML
	public String houseNumber;//ZHOUSE_NUMBER
	public long createdAt;
	public boolean manuallyDeleted;
	public String columns;//idlocal
	public int subjectId;//ZSUBJECT_ZIDMTRIP
	public boolean isPrivate;
	public int priceRange;//zpricerange
	public int tripId;//zidmtrip
	public boolean hidden2;
	public int cityId;//zcity
	public int numberOfVotes;//znumberofvotes
	public int cityAreaId;//zcityarea
	public String cityAreaLabel;//via JOIN
	public int mainColor;//ZA_MAINCOLOR
	public boolean hidden;
	public int position;
	public int displayOrder;
	public int shareId;//zidshare


	public ArrayList<OperationHours> rules;



	/**
	 * With no coordinate, the caller's args pass through unchanged. Otherwise the distance column
	 * arguments are added for the given position.
	 */
	public static String[] buildArgs(GeoCoordinate geo, String[] args) {
		final String[] queryArgs;
		if (geo == null) {
			queryArgs = args;
		} else {
			queryArgs = PoiSqlQueries.appendDistanceColumn(geo.latitude, geo.longitude, args);
		}
		return queryArgs;
	}

	/**
	 * Returns one entry per category id; a repeated id replaces the earlier entry. Only categories
	 * in the selected guide with an active subject, marked as in genius, that have at least one
	 * active, visible poi in the city are listed.
	 */
	public static SparseArray<CategoryQuery> loadCategoryStats(DatabaseAccessor db) {
		final SparseArray<CategoryQuery> result = new SparseArray<>();
		final String query = " SELECT  " +
				"zcategory.zname," + // pos 0
				"zcategory.zidmtrip," +
				"ZSUBJECTCONFCATEGORYITEM.ZMAX_NUM_GENIUS,"+// pos 2
				"ZSUBJECTCONFCATEGORYITEM.ZDURATION,"+
				"ZSUBJECTCONFCATEGORYITEM.ZINTENSITY_WEIGHT,"+
				"(select sum(ZPOI.ZDURATION) from ZPOI  WHERE  zpoi.zcity=city.zidmtrip " +
				"AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND zpoi.ZCATEGORY=zcategory.zidmtrip AND ZPOI.zfavorite=1 AND (ZPOI.zmanuallydeletedfromtrip=0  OR ZPOI.zmanuallydeletedfromtrip is Null)) " +
				"as SUM_DO_REGENERATE, "+
				"(select sum(ZPOI.ZDURATION) from ZPOI  LEFT JOIN ZVISIT ON ZPOI.zidmtrip=ZVISIT.ZPOI and ZPOI.zidshare=ZVISIT.zpoiidshare and ZPOI.zidlocal=ZVISIT.zpoiidlocal  where  zpoi.zcity=city.zidmtrip" +
				"  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND ZPOI.zfavorite=1  AND ( ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null)  AND ZPOI.ZCATEGORY=zcategory.zidmtrip  " +
				"AND ZVISIT.z_pk is null ) as SUM_DO_NOT_REGENERATE " +
				" FROM zcategory "+
				" LEFT JOIN zsubject ON zcategory.zsubject=zsubject.zidmtrip " +
				" LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.zcategory=zcategory.zidmtrip" +
				" LEFT JOIN zguide ON zguide.zsubjectconf=ZSUBJECTCONFCATEGORYITEM.zsubjectconf " +
				DatabaseAccessor.joinGuideCity() +
				" WHERE zguide.zisselected=1 AND zsubject.zisactive=1  AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1   " +
				"AND         (" +
				"            SELECT ZPOI.Z_PK" +
				"              FROM ZPOI" +
				"             WHERE zpoi.zcity = city.zidmtrip AND" +
				"                    ZPOI.ZCATEGORY = ZCATEGORY.ZIDMTRIP AND" +
				"                    ZPOI.zisactive = 1 AND" +
				"                    zpoi.ZHIDDEN  = 0" +
				"             LIMIT 1" +
				"        ) >" +
				"      0 ";
		try(Cursor c = db.rawQuery2(query, null)) {
			while (c != null && c.moveToNext()) {
				CategoryQuery cat = new CategoryQuery();

				cat.latitude = 0;
				cat.longitude = 1;
				cat.altitude = 30;
				cat.rank = 100;
				cat.name = c.getString(0);
					int categoryId = c.getInt(1);
					// The intensity is a per-category user preference that falls back to 2.5. It
					// is not read from the query.
					cat.latitude = UserPrefs.getInstance(db.context).getFloat("U_INTENSITY_" + categoryId, 2.5f);
				cat.code = categoryId;
					cat.rank = c.getInt(2);
					cat.altitude = c.getInt(3);//index 3
					cat.longitude = c.getInt(4);//Index 4
					cat.weight = c.getInt(5);
					cat.distance = c.getInt(6);

				result.put(cat.code, cat);
			}
		} catch (Throwable e) {
			// on errors the categories read so far are returned
		}

		return result;
	}

	/**
	 * Builds a list-level poi from a cursor whose columns carry the ZA_ prefix. cityKey is never
	 * null here (a missing value becomes ""), so the "_mtrip" check below cannot fail on it.
	 */
	public static PointOfInterest2 fromBasicCursor(Cursor cursor) {
		final int id = g_2.H("_id", cursor);
		final PointOfInterest2 poi = new PointOfInterest2(id);
		final String cityId = AppUtils.nonNullOr(g_2.X("ZCITY_ZSKU", cursor), "");
		poi.cityKey = cityId;
		// Cities whose key contains "_mtrip" always get -1 instead of the stored price range.
		poi.priceRange = (poi.cityKey.contains("_mtrip") ? -1 : g_2.H("ZA_ZPRICERANGE", cursor));
		poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
		final double lat = g_2.E("ZA_ZLATITUDE", cursor);
		final double lng = g_2.E("ZA_ZLONGITUDE", cursor);
		poi.latitude = lat;
		poi.longitude = lng;
		poi.rating = g_2.J(cursor);
		poi.name = g_2.L("ZA_ZNAME", cursor);
		poi.picture = g_2.L("ZA_ZPICTURE", cursor);
		poi.pictureId = g_2.H("ZA_ZPICTURE_IDMTRIP", cursor);
		poi.favorite = g_2.H("ZA_ZFAVORITE", cursor) == 1;
		poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
		poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
		final String colorHex = g_2.L("ZA_MAINCOLOR", cursor);
		// 0 is passed as the fallback colour.
		poi.mainColor = AppUtils.parseColorOr(0, colorHex);
		poi.symbol = g_2.L("ZSYMBOL", cursor);
		poi.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
		poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);

		// Here any positive value marks the poi as used. fromDetailedCursor requires exactly 1.
		poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cursor) > 0;
		poi.usedInCurrentPeriod = g_2.H("ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD", cursor);
		poi.cityAreaLabel = g_2.L("ZCITYAREA_ZNAME", cursor);
		return poi;
	}

	/**
	 * Builds the full detail poi from one cursor row. It may query db for the current map bounds.
	 */
	public static PointOfInterest2 fromDetailedCursor(Cursor cursor, DatabaseAccessor db) {
		final PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cursor));

		poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
		final double lat = g_2.E("ZA_ZLATITUDE", cursor);
		final double lng = g_2.E("ZA_ZLONGITUDE", cursor);
		poi.latitude = lat;
		poi.longitude = lng;

		poi.zip = g_2.L("ZA_ZZIP", cursor);
		poi.street = g_2.L("ZA_ZSTREET", cursor);
		poi.houseNumber = g_2.L("ZA_ZHOUSE_NUMBER", cursor);
		poi.phone = g_2.L("ZA_ZPHONE", cursor);
		poi.rating = g_2.G("ZA_ZRATING", cursor);
		poi.name = g_2.L("ZA_ZNAME", cursor);
		poi.picture = g_2.L("ZA_ZPICTURE", cursor);
		poi.favorite = g_2.H("ZA_ZFAVORITE", cursor) == 1;
		poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
		poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
		poi.zip = g_2.L("ZA_ZZIP", cursor);
		poi.municipality = g_2.L("ZA_ZMUNICIPALITY", cursor);
		poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
		poi.cityAreaId = g_2.H("ZA_ZCITYAREA", cursor);
		poi.cityId = g_2.H("ZA_ZCITY", cursor);
		poi.email = g_2.L("ZA_ZEMAIL", cursor);
		poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cursor) == 1;
		poi.homepage = g_2.L("ZA_ZHOMEPAGE", cursor);
		poi.numberOfVotes = g_2.H("ZA_ZNUMBEROFVOTES", cursor);
		poi.descriptionHtml = g_2.L("ZDESCRIPTION_ZTEXTHTML", cursor);

		// Keeps cityId at 1 or above: the visible region's id is used, or 1 if there is no region.
		if (poi.cityId < 1) {
			final RegionBounds bb = CameraHelper.getCurrentBoundingBox(db);
			if (bb != null) {
				poi.cityId = bb.id;
			} else {
				poi.cityId = 1;
			}
		}
		poi.columns = g_2.L("ZA_ZIDLOCAL", cursor);
		poi.manuallyDeleted = g_2.H("ZA_ZMANUALLYDELETEDFROMTRIP", cursor) == 1;
		poi.isPrivate = g_2.H("ZA_ZISPRIVATE", cursor) == 1;
		poi.shareId = g_2.H("ZA_ZIDSHARE", cursor);
		poi.alreadySuggested = g_2.H("ZA_ZALREADYSUGGESTED", cursor) == 1;
		poi.createdAt = g_2.H("ZA_ZCREATEDAT", cursor);
		return poi;
	}

	/**
	 * The WHERE conditions on ZPOI keep only rows with a matching active, visible poi. The result
	 * holds the vote sum, the poi count and the per-subject vote sum of voted pois.
	 */
	public static int[] loadVoteStats(DatabaseAccessor db) {

		final String query = " select sum( ZPOI.ZNUMBEROFVOTES ) " +
				",count(ZPOI.Z_PK) " +
				",(  select sum( ZPOI.ZNUMBEROFVOTES ) from zpoi poi  where  poi.zcity=city.zidmtrip AND poi.zsubject=ZSUBJECTCONFITEM.zsubject " +
				"AND poi.ZISACTIVE=1 AND poi.ZHIDDEN  = 0 AND poi.ZNUMBEROFVOTES>0 ) " +
				"from zguide " +
				" LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF " +
				" left join ZSUBJECTCONFITEM on ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONFITEM=ZSUBJECTCONFITEM.zidmtrip " +
				DatabaseAccessor.joinGuideCity() +
				" left join zpoi on zpoi.zcity=city.zidmtrip AND ZPOI.zsubject=ZSUBJECTCONFITEM.zsubject " +
				" where  zguide.zisselected=1  AND ZPOI.ZISACTIVE=1  " +
				"AND zpoi.ZHIDDEN  = 0  AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 ";
		try(final Cursor c = db.rawQuery2(query, null)) {
			if(c != null && c.moveToFirst()) {
				return new int[] { c.getInt(0), c.getInt(1), c.getInt(2) };
			}
		} catch (Throwable e) {
			// on errors empty stats are returned
		}
		return new int[] { 0, 0 };
	}

	public static PointOfInterest2 findFirstOpenDate(double limit, OffsetDateTime currentDate, OffsetDateTime maxDate, boolean backupPoiSearch, Cursor cursor, boolean withBasicInformations, DatabaseAccessor db) {
		// Checks one day per pass, starting at currentDate, for up to limit days. limit is
		// compared as a double, so 2.5 checks three days (del 0, 1 and 2). The first open day is
		// stored in lastModified; if none is found it stays as it was and the poi is still
		// returned.
		final PointOfInterest2 poi = fromCursorForList(backupPoiSearch, withBasicInformations, false, cursor, db);
		int del = 0;
		while (del < limit) {
			final HashMap<OffsetDateTime, BooleanHolder> cache = poi.dayCache;
			BooleanHolder opened;
			evaluation:
			{
				try {
					// The key is the exact OffsetDateTime, so the same instant with a different
					// offset or time of day gets its own entry.
					if (cache.containsKey(currentDate)) {
						opened = cache.get(currentDate);
						break evaluation;
					}
					if (poi.rulesBetween(currentDate, maxDate, db).isEmpty()) {
						// without rules in the range the poi counts as open unless it has rules at all
						opened = new BooleanHolder(!OperationHours.hasAnyRules(poi.tripId, db));
						cache.put(currentDate, opened);
						break evaluation;
					}
					final DayOfWeek dayOfWeek = currentDate.getDayOfWeek();
					// Whole days to maxDate, rounded. For example, 36 hours gives 1.5, which
					// rounds to 2 slots.
					final int days = (int) Math.round(DateUtils.between(currentDate, maxDate).toMillis() / 1000.0 / 60.0 / 60.0 / 24.0);
					// one flag per day between currentDate and maxDate
					final boolean[] openDays = new boolean[days];
					for (OperationHours rule : poi.rules) {
						final DateRangeType rangeType = rule.rangeType;
						if (rangeType == DateRangeType.ALL_YEAR) {
							for (int day = 0; day < days; day++) {
								switch (dayOfWeek) {
									case SUNDAY:
										openDays[day] = openDays[day] || rule.sunday == 1;
										break;
									case MONDAY:
										openDays[day] = openDays[day] || rule.monday == 1;
										break;
									case TUESDAY:
										openDays[day] = openDays[day] || rule.tuesday == 1;
										break;
									case WEDNESDAY:
										openDays[day] = openDays[day] || rule.wednesday == 1;
										break;
									case THURSDAY:
										openDays[day] = openDays[day] || rule.thursday == 1;
										break;
									case FRIDAY:
										openDays[day] = openDays[day] || rule.friday == 1;
										break;
									case SATURDAY:
										openDays[day] = openDays[day] || rule.saturday == 1;
										break;
									default:
										break;
								}
							}
						} else if (rangeType == DateRangeType.FOR_PERIOD) {
							// Clamps the rule period to [currentDate, maxDate]. For example, with
							// currentDate at midnight, maxDate ten days later and a rule from day
							// 3 to day 5: day starts at 3, daysAfterEnd is round(4.0) = 4, lastDay
							// is 6, and slots 3 to 5 are filled.
							final OffsetDateTime periodStart = currentDate.compareTo(rule.startDate) == ComparisonResult.LESS.id
									? rule.startDate.with(LocalTime.MIN) : currentDate;
							final OffsetDateTime periodEnd = maxDate.compareTo(rule.endDate) == ComparisonResult.GREATER.id
									? rule.endDate.with(LocalTime.MAX) : maxDate;
							int day = (int) Math.round(DateUtils.between(currentDate, periodStart).toMillis() / 1000.0 / 60.0 / 60.0 / 24.0);
							final int daysAfterEnd = (int) Math.round(DateUtils.between(periodEnd, maxDate).toMillis() / 1000.0 / 60.0 / 60.0 / 24.0);
							// A period lying wholly before currentDate or after maxDate gives no
							// slots to fill.
							for (; day >= 0 && daysAfterEnd >= 0; day++) {
								final int lastDay = days - daysAfterEnd;
								if (day >= lastDay || lastDay <= 0) {
									break;
								}
								// Unlike ALL_YEAR rules, period rules only open a day when their
								// open flag is 1.
								final boolean open = rule.open == 1;
								switch (dayOfWeek) {
									case SUNDAY:
										openDays[day] = openDays[day] || rule.sunday == 1 && open;
										break;
									case MONDAY:
										openDays[day] = openDays[day] || rule.monday == 1 && open;
										break;
									case TUESDAY:
										openDays[day] = openDays[day] || rule.tuesday == 1 && open;
										break;
									case WEDNESDAY:
										openDays[day] = openDays[day] || rule.wednesday == 1 && open;
										break;
									case THURSDAY:
										openDays[day] = openDays[day] || rule.thursday == 1 && open;
										break;
									case FRIDAY:
										openDays[day] = openDays[day] || rule.friday == 1 && open;
										break;
									case SATURDAY:
										openDays[day] = openDays[day] || rule.saturday == 1 && open;
										break;
									default:
										break;
								}
							}
						} else if (rangeType == DateRangeType.ON_DATE) {
							final int day = (int) Math.round(DateUtils.between(currentDate, rule.date).toMillis() / 1000.0 / 60.0 / 60.0 / 24.0);
							if (day >= 0 && day < days) {
								// This assigns instead of OR-ing, so a date rule can close a slot
								// opened by earlier rules. Because of that, the order of rules in
								// the list matters.
								openDays[day] = rule.open == 1;
							}
						}
					}
					int offset = 0;
					for (int day = 0; day < days; day++) {
						if (openDays[day]) {
							if (offset > 0) {
								currentDate.plusDays(offset);
							}
							opened = new BooleanHolder(true);
							break evaluation;
						}
						offset++;
					}
				} catch (Exception e) {
					// Any failure while evaluating the rules counts the day as open.
					opened = new BooleanHolder(true);
					break evaluation;
				}
				opened = new BooleanHolder(false);
			}

			if (opened != null && opened.enabled) {
				poi.lastModified = currentDate;
				break;
			}

			currentDate = currentDate.plusDays(1);
			del++;
		}
		return poi;
	}

}
