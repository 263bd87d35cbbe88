/*
 * Holds a latitude/longitude box for a guide, city or city area, together with its zoom range, its
 * kind and an optional center. queryBoundingBoxes builds the SELECT whose column aliases
 * fromCursor reads back by name, so the two must stay in step. Static helpers compute a box around
 * sets of map points, and instance methods test containment and convert the box into Google Maps,
 * MapLibre and map-SDK bounding types. resetMainCities is a separate database step that clears the
 * main-city flag for cities outside the selected guides.
 */
package map.poi2;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.poi2.PoiAnnotation;
import app.prefs.UserPrefs;
import geo.CoordinateUtils;
import app.util3.AppSettings;
import app.util3.GeoUtils;

import com.bumptech.glide.g_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKBoundingBox;

import geo.GeoCoordinate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public final class RegionBounds {
	/**
	 * Built once, on the first queryBoundingBoxes call, and shared by all later calls; each alias
	 * must match a name read in fromCursor.
	 */
	public static String[] columnNames;
	public double minLat;
	public double maxLat;
	public double minLon;
	public double maxLon;
	public int minZoom;
	public int maxZoom;
	public int cityId;
	public int parentRegionId;
	public String mapPackage;
	/**
	 * Only fromCursor sets these kind flags; instances made by the constructors keep the defaults:
	 * region, not a city area.
	 */
	public boolean isRegion = true;
	public boolean isCityArea = false;
	/**
	 * Stays null until fromCursor finds a valid center or centerPoint computes the midpoint.
	 */
	public GeoCoordinate center;

	public RegionBounds(double minLat, double maxLat, double minLon, double maxLon) {
		this.minLat = minLat;
		this.maxLat = maxLat;
		this.minLon = minLon;
		this.maxLon = maxLon;
	}

	public RegionBounds() {
	}

	/**
	 * Fills only the four box edges; zooms, ids, flags and center keep their defaults.
	 */
	public RegionBounds(Cursor cursor) {
		maxLat = g_2.E("ZBOUNDINGBOX_ZMAXLATITUDE", cursor);
		maxLon = g_2.E("ZBOUNDINGBOX_ZMAXLONGITUDE", cursor);
		minLat = g_2.E("ZBOUNDINGBOX_ZMINLATITUDE", cursor);
		minLon = g_2.E("ZBOUNDINGBOX_ZMINLONGITUDE", cursor);
	}

	public static RegionBounds fromCursor(Cursor cursor) {
		RegionBounds regionBounds = new RegionBounds();

		// A model type of "city" makes neither flag true, "city_area" sets isCityArea, and any
		// other type, such as "guide", sets isRegion.
		boolean isCity = "city".equalsIgnoreCase(g_2.L("ZBOUNDINGBOX_ZMODELTYPE", cursor));

		regionBounds.isCityArea = "city_area".equalsIgnoreCase(g_2.L("ZBOUNDINGBOX_ZMODELTYPE", cursor));
		regionBounds.isRegion = !isCity && !regionBounds.isCityArea;
		regionBounds.cityId = g_2.H("CITY_ID", cursor);
		// Rounded up to a whole level: 11.2 becomes 12.
		regionBounds.minZoom = BigDecimal.valueOf(g_2.E("ZBOUNDINGBOX_ZMINZOOM", cursor)).setScale(0, RoundingMode.CEILING).intValue();
		// Rounded up at one decimal, then truncated by intValue: 15.23 becomes 15.3 and then 15.
		regionBounds.maxZoom = BigDecimal.valueOf(g_2.E("ZBOUNDINGBOX_ZMAXZOOM", cursor)).setScale(1, RoundingMode.CEILING).intValue();

		double centerLatitude = g_2.E("ZBOUNDINGBOX_ZCENTERLATITUDE", cursor);
		double centerLongitude = g_2.E("ZBOUNDINGBOX_ZCENTERLONGITUDE", cursor);
		// An invalid stored center leaves center null, so centerPoint falls back to the box
		// midpoint.
		if (CoordinateUtils.isValidCoordinate(centerLatitude, centerLongitude)) {
			regionBounds.center = new GeoCoordinate(centerLatitude, centerLongitude);
		}
		regionBounds.maxLat = g_2.E("ZBOUNDINGBOX_ZMAXLATITUDE", cursor);
		regionBounds.maxLon = g_2.E("ZBOUNDINGBOX_ZMAXLONGITUDE", cursor);
		regionBounds.minLat = g_2.E("ZBOUNDINGBOX_ZMINLATITUDE", cursor);
		regionBounds.minLon = g_2.E("ZBOUNDINGBOX_ZMINLONGITUDE", cursor);
		g_2.L("ZBOUNDINGBOX_TILE", cursor);
		regionBounds.parentRegionId = g_2.H("CITYAREA_zparentregion", cursor);
		regionBounds.mapPackage = g_2.L("ZBOUNDINGBOX_ZMAPPACKAGE", cursor);
		return regionBounds;
	}

	/**
	 * The starting extremes are replaced by the first real point. Points at (lat 10, lon 20) and
	 * (lat 12, lon 18) give corners (12, 18) and (10, 20): top-left holds (maxLat, minLon) and
	 * bottom-right holds (minLat, maxLon). An empty list returns the starting values unchanged.
	 */
	public static SKBoundingBox boundingBoxOfPoints(ArrayList<SKCoordinate> coordinates) {
		double minLat = 10000;
		double minLon = 10000;
		double maxLat = -10000;
		double maxLon = -1000;
		for (int i = 0; i < coordinates.size(); i++) {
			SKCoordinate skcoordinate = coordinates.get(i);
			double latitude = skcoordinate.b;
			minLat = Math.min(minLat, latitude);
			maxLat = Math.max(maxLat, latitude);
			double longitude = skcoordinate.a;
			minLon = Math.min(minLon, longitude);
			maxLon = Math.max(maxLon, longitude);
		}
		return new SKBoundingBox(new SKCoordinate(maxLat, minLon), new SKCoordinate(minLat, maxLon));
	}

	/** The box around the positions of the annotations. */
	public static SKBoundingBox boundingBoxOf(ArrayList annotations) {
		ArrayList<SKCoordinate> coordinates = new ArrayList<>();
		// Each element must be a map annotation, or the cast throws; annotations without a
		// position are left out of the box.
		for (Object annotation : annotations) {
			SKCoordinate position = ((com.zentatec.ngx.map.SKAnnotation) annotation).e;
			if (position != null) {
				coordinates.add(position);
			}
		}
		return boundingBoxOfPoints(coordinates);
	}

	/**
	 * Same corner layout as boundingBoxOfPoints; called with no arguments, it returns the starting
	 * values.
	 */
	public static SKBoundingBox boundingBoxOfCoords(SKCoordinate... coords) {
		double minLat = 10000;
		double minLon = 10000;
		double maxLat = -10000;
		double maxLon = -1000;
		for (SKCoordinate skcoordinate : coords) {
			double latitude = skcoordinate.b;
			minLat = Math.min(minLat, latitude);
			maxLat = Math.max(maxLat, latitude);
			double longitude = skcoordinate.a;
			minLon = Math.min(minLon, longitude);
			maxLon = Math.max(maxLon, longitude);
		}
		return new SKBoundingBox(new SKCoordinate(maxLat, minLon), new SKCoordinate(minLat, maxLon));
	}

	public static SKBoundingBox boundingBoxOfLocations(ArrayList<PoiAnnotation> poiAnnotations) {
		double minLat = 10000;
		double minLon = 10000;
		double maxLat = -10000;
		double maxLon = -1000;
		for (int i = 0; i < poiAnnotations.size(); i++) {
			PoiAnnotation annotation = poiAnnotations.get(i);
			// Positions here are not null-checked, so an annotation without a position throws.
			SKCoordinate skcoordinate = annotation.e;
			double latitude = skcoordinate.b;
			minLat = Math.min(minLat, latitude);
			maxLat = Math.max(maxLat, latitude);
			double longitude = skcoordinate.a;
			minLon = Math.min(minLon, longitude);
			maxLon = Math.max(maxLon, longitude);
		}
		return new SKBoundingBox(new SKCoordinate(maxLat, minLon), new SKCoordinate(minLat, maxLon));
	}

	/**
	 * Names are translated using the user's language code, which is passed to each join helper.
	 * The title falls back from the translated guide name, to the guide name, to an empty string.
	 * The caller must close the returned cursor.
	 */
	public static Cursor queryBoundingBoxes(String guideSku, TripDatabase tripDatabase) {


		String lang = UserPrefs.getLanguageCode(tripDatabase.context);


		StringBuilder selectBoundingBoxes = new StringBuilder(" SELECT ");
		if (RegionBounds.columnNames == null) {
			RegionBounds.columnNames = new String[]{
					"CITY .zismain   as ZISMAIN_ZCITY",
					"ZBOUNDINGBOX.ZMODELTYPE as ZBOUNDINGBOX_ZMODELTYPE",
					"ZBOUNDINGBOX.ZMODELID as ZBOUNDINGBOX_ZMODELID",
					"ZBOUNDINGBOX.ZMAXLATITUDE as ZBOUNDINGBOX_ZMAXLATITUDE",
					"ZBOUNDINGBOX.ZMAXLONGITUDE as ZBOUNDINGBOX_ZMAXLONGITUDE",
					"ZBOUNDINGBOX.ZMINLATITUDE as ZBOUNDINGBOX_ZMINLATITUDE",
					"ZBOUNDINGBOX.ZMINLONGITUDE as ZBOUNDINGBOX_ZMINLONGITUDE",
					"ZBOUNDINGBOX.ZMINZOOM as ZBOUNDINGBOX_ZMINZOOM",
					"ZBOUNDINGBOX.ZMAXZOOM as ZBOUNDINGBOX_ZMAXZOOM",
					"ZBOUNDINGBOX.ZCENTERLATITUDE as ZBOUNDINGBOX_ZCENTERLATITUDE",
					"ZBOUNDINGBOX.ZCENTERLONGITUDE as ZBOUNDINGBOX_ZCENTERLONGITUDE",
					"ZBOUNDINGBOX.ZIDMTRIP as ZBOUNDINGBOX_ZIDMTRIP",
					"ZBOUNDINGBOX.ZISTOPTEN as ZBOUNDINGBOX_ZISTOPTEN",
					"ZBOUNDINGBOX.ZMAPPACKAGE as ZBOUNDINGBOX_ZMAPPACKAGE",
					" coalesce(GUIDETRANSLATION.zname, ZGUIDE.zname, '')    AS ZBOUNDINGBOX_TILE",
					"CITYAREA.zparentregion as CITYAREA_zparentregion",
					" CITY.zidmtrip as CITY_ID ",
			};
		}


		// the sku is placed inside a quoted SQL literal, so quotes in it are doubled
		String escapedSku = guideSku == null ? null : guideSku.replace("'", "''");
		com.google.android.gms.maps.model.a_2.y(selectBoundingBoxes, PoiSqlQueries.joinColumns(RegionBounds.columnNames),

				" FROM ZBOUNDINGBOX  LEFT JOIN zguide ON zguide.zsku='", escapedSku, "'");


		selectBoundingBoxes.append(DatabaseAccessor.joinCity("ZBOUNDINGBOX.ZMODELID", lang)).append(

						DatabaseAccessor.joinCityArea("ZBOUNDINGBOX.ZMODELID", lang)

				).append(DatabaseAccessor.joinGuideTranslation(lang)).
				append(" LEFT JOIN ZCITY CITYPARENT ON CITYAREA.zparentregion=CITYPARENT.zidmtrip")


				.append(" ");


		// Although zguide is LEFT JOINed, this condition requires a matching guide, so only the
		// guide-level box for the given sku is returned.
		selectBoundingBoxes
				.append(" WHERE  ZBOUNDINGBOX.ZMODELID>0  and   zguide.zidmtrip=ZBOUNDINGBOX.zmodelid AND ZBOUNDINGBOX.zmodeltype='guide'");

		return tripDatabase.rawQuery2(selectBoundingBoxes.toString(), null);
	}

	/**
	 * A null accessor makes this a no-op. With transaction set, setTransactionSuccessful is
	 * reached only when every step succeeds, and endTransaction runs in finally either way. Errors
	 * are swallowed, and the steps done before one remain applied.
	 */
	public static void resetMainCities(boolean transaction, DatabaseAccessor databaseInternalStorage) {
		if (databaseInternalStorage == null) return;
		Context context = databaseInternalStorage.context;
		try {
			if (transaction) databaseInternalStorage.beginTransaction2();
			UserPrefs.getInstance(context).putBoolean("IS_FREE_GUIDE_V4", false);
			AppSettings.getInstance(context);





				// Keeps zismain only for cities of selected guides whose region type has sku
				// 'city'; every other city is set to 0.
				databaseInternalStorage.executeSqlSafely(" update zcity set zismain=0 " +
						" where zidmtrip not in ( " +
						" select zcity.zidmtrip from zguide " +
						"  left join zregiontype on zregiontype.zsku= 'city' " +
						"  left join zcity on zcity.zguide=zguide.zidmtrip and zregiontype.zidmtrip=zcity.zregiontype " +
						"  where zguide.zisselected=1 )", null);

			// The cached currency is cleared here, inside the same try block as the update.
			AppSettings.getInstance(context).dbCurrency = null;

			if (transaction) {
				databaseInternalStorage.setTransactionSuccessful();
			}
		} catch (Throwable ignored) {
			//don't mind swallowing
		} finally {
			if (transaction) {
				databaseInternalStorage.endTransaction();
			}
		}

	}

	/**
	 * Bounds are inclusive, so a point exactly on an edge counts as inside. Longitude is compared
	 * directly, so a box with minLon 170 and maxLon -170 contains no point.
	 */
	public boolean containsCoordinate(double latitude, double longitude) {
		double minLatitude = this.minLat;
		double maxLatitude = this.maxLat;
		double minLongitude = this.minLon;
		double maxLongitude = this.maxLon;
		return CoordinateUtils.isValidCoordinate(latitude, longitude)
				&& latitude >= minLatitude
				&& latitude <= maxLatitude
				&& longitude >= minLongitude
				&& longitude <= maxLongitude;
	}

	/**
	 * Uses the same inclusive test, but validity comes from GeoUtils.isValidLocation instead of a
	 * coordinate check.
	 */
	public boolean containsLocation(Location location) {
		if (!GeoUtils.isValidLocation(location)) return false;
		return minLat <= location.getLatitude() && maxLat >= location.getLatitude() && minLon <= location.getLongitude() && maxLon >= location.getLongitude();
	}

	public boolean containsPoint(GeoCoordinate geoCoordinate) {
		// A null point gives false.
		return geoCoordinate != null && containsCoordinate(geoCoordinate.b, geoCoordinate.a);
	}

	@Override
	public boolean equals(Object obj) {
		// Only cityId is compared. Boxes not built by fromCursor all have cityId 0 and therefore
		// equal each other.
		return obj instanceof RegionBounds && ((RegionBounds) obj).cityId == this.cityId;
	}

	public GeoCoordinate centerPoint() {
		if (center == null && isValid()) {
			// Computed once and cached: latitudes 40..42 and longitudes 2..4 give (41, 3). An
			// invalid box with no stored center returns null.
			center = new GeoCoordinate((maxLat - minLat) / 2 + minLat, (maxLon - minLon) / 2 + minLon);

		}
		return center;
	}

	public boolean isValid() {
		// The comparisons are strict, so a zero-size box around one point counts as invalid.
		return minLat < maxLat && minLon < maxLon && CoordinateUtils.isValidCoordinate(minLat, minLon) && CoordinateUtils.isValidCoordinate(maxLat, maxLon);
	}

	public LatLngBounds toLatLngBounds() {
		// Southwest corner (minLat, minLon), northeast corner (maxLat, maxLon).
		return new LatLngBounds(new LatLng(minLat, minLon), new LatLng(maxLat, maxLon));
	}

	public org.maplibre.android.geometry.LatLngBounds toMapLibreBounds() {
		// Arguments go in north, east, south, west order.
		return org.maplibre.android.geometry.LatLngBounds.from(maxLat, maxLon, minLat, minLon);
	}

	public SKBoundingBox toSkBoundingBox() {
		// Same top-left / bottom-right layout as the static box helpers.
		return new SKBoundingBox(new SKCoordinate(maxLat, minLon), new SKCoordinate(minLat, maxLon));
	}

	@Override
	public String toString() {
		// The first number is minLat, printed without a label.
		return minLat + " latmax " + maxLat + " lonmin " + minLon + " lonmax " + maxLon;
	}


}
