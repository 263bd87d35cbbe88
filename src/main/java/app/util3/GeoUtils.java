/*
 * Map and geometry helpers for fitting a camera to two points, distances and headings between
 * coordinates, bounding boxes, distance text in metric or imperial units, labelled marker bitmaps
 * and map storage paths. computeMapCenter combines the view's size, its zoom controls and its tile
 * region. GeoCoordinate and SKCoordinate are read with b as latitude and a as longitude
 * throughout.
 */
package app.util3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.view.ViewConfiguration;

import com.globus.avalon.guides.R;
import com.zentatec.ngx.SKCoordinate;

import app.map4.AbstractMapView;
import app.map4.AirportMapView;
import app.prefs.AppPrefs;
import app.prefs.UserPrefs;
import geo.CoordinateUtils;
import geo.GeoCoordinate;
import map.poi2.RegionBounds;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.regex.Pattern;

public abstract class GeoUtils {
	public static final long	zoomControlsTimeout	= ViewConfiguration.getZoomControlsTimeout();
	public static final Pattern	pipePattern			= Pattern.compile("\\|");
	public static final Pattern	commaPattern		= Pattern.compile(",");

	/**
	 * Returns {zoom, latitude, longitude}. The zoom is never above the view's current zoom level
	 * and, when the midpoint lies inside the tile region, never below its minimum zoom.
	 */
	public static double[] computeMapCenter(double firstLatitude, double secondLatitude, double firstLongitude, double secondLongitude, AbstractMapView mapView) {
		double mapDistance = GeoUtils.distanceMeters(firstLatitude, firstLongitude, secondLatitude, secondLongitude);
		long mapWidth = mapView.getMeasuredWidth();
		long mapHeight = mapView.getMeasuredHeight();
		// A view not yet laid out measures 0 by 0, so the screen size is used instead, with half
		// the height for airport maps.
		if (mapWidth == mapHeight && mapHeight == 0) {
			DeviceDisplayInfo screen = DeviceDisplayInfo.getInstance(mapView.getApplicationContext());
			mapWidth = screen.widthPixels;
			mapHeight = (mapView instanceof AirportMapView) ? screen.heightPixels / 2 : screen.heightPixels;
		}
		int currentZoomLevel = mapView.getMapZoomControls().e;
		int recommendedZoomLevel;
		// When both points are equal, clampFloat steps 22% of the gap down from the current zoom;
		// for example, bounds 3 and 17 give 17 − 0.22·14 = 13.92, which is cast to 13.
		if (mapDistance == 0) recommendedZoomLevel = (int) GeoUtils.clampFloat(mapView.getMapZoomControls().f, currentZoomLevel, 22);
		else {
			double screenDiagonal = Math.sqrt(mapHeight * mapHeight + mapWidth * mapWidth);
			double mapAreaOnZoom17 = mapDistance * 3.3 / screenDiagonal;
			// Each zoom step halves the metres per pixel: 10,000 m over a 2,000 px diagonal gives
			// 16.5, log2 ≈ 4.04, and 17 − 4.04 rounds to 13.
			recommendedZoomLevel = (int) Math.round(17 - Math.log(mapAreaOnZoom17) / Math.log(2));
		}
		if (recommendedZoomLevel > currentZoomLevel) recommendedZoomLevel = currentZoomLevel;
		double lat = (secondLatitude + firstLatitude) / 2;
		double lon = (secondLongitude + firstLongitude) / 2;
		RegionBounds regionBounds = mapView.getMapTileDef();
		int minZoom = regionBounds.minZoom;
		if (regionBounds.containsCoordinate(lat, lon)) {
			if (recommendedZoomLevel < minZoom) recommendedZoomLevel = minZoom;
		} else {
			SKCoordinate center = regionBounds.centerPoint();
			lat = center.b;
			lon = center.a;
			recommendedZoomLevel = minZoom;
		}
		return new double[] { recommendedZoomLevel, lat, lon };
	}

	public static double distanceMeters(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
		float[] results = new float[1];
		Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
		return results[0];
	}

	public static double angleToDistance(double cosAngle) {
		double angle = cosAngle;
		// Rounding can push a cosine just past ±1, where acos returns NaN; clamping keeps it
		// defined before scaling by the 6,378,137 m equatorial radius.
		angle = (angle > 1) ? 1 : (angle < -1) ? -1 : angle;
		return Math.acos(angle) * 6378137;
	}

	public static Bitmap drawTextOnBitmap(BitmapDrawable drawable, String text, float textSize) {
		try {
			Rect bounds = new Rect();
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(textSize);
			paint.setAntiAlias(true);
			paint.setColor(-1);
			paint.setTextAlign(Paint.Align.CENTER);
			// Measures the text so it can be centred vertically: bounds.top is negative above the
			// baseline, so the baseline drops by half the text height.
			paint.getTextBounds(text, 0, text.length(), bounds);
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			Bitmap bm = drawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(bm);
			canvas.drawText(text, (width / 2), (height / 2 - (bounds.top / 2.0f - bounds.bottom / 2)), paint);
			return bm;
		} catch (Exception ex) {
			return null;
		}
	}

	public static boolean isSameLocation(Location a, Location b) {
		// Values are compared exactly, so the same position with a different accuracy counts as a
		// different location; either argument being null gives false.
		return a != null && b != null && a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude()
				&& a.getAccuracy() == b.getAccuracy();
	}

	public static RegionBounds createBounds(GeoCoordinate center, double radius) {
		if (center == null) return null;
		// The half-width in degrees is radius × 0.00001; for example, radius 1,000 gives 0.01
		// degree on each side of the centre.
		final double lat = center.b, lon = center.a, range = (radius * 0.00001d);
		return new RegionBounds(lat - range, lat + range, lon - range, lon + range);
	}

	public static float clampFloat(float min, float max, float alpha) {
		// Moves down from max by alpha percent of the range; a result outside [min, max], such as
		// from alpha above 100, falls back to min.
		float clamped = max - ((alpha / 100f) * Math.abs(max - min));
		return clamped < min || clamped > max ? min : clamped;
	}

	/**
	 * Input is in meters. Metric up to 500 shows meters and imperial up to 200 shows feet. Longer
	 * distances show km or mi, with two decimals only below one unit, e.g. 800 m gives "0.80 km".
	 */
	public static String formatDistance(double layoverDistance, boolean isMetric, Context context) {
		String units = context.getString(R.string.Km);
		NumberFormat format;
		double threshold;
		if (isMetric && layoverDistance <= 500) {
			units = context.getString(R.string.m);
			format = AppPrefs.getIntegerFormat(context);
			threshold = 1.;
		} else if (!isMetric && layoverDistance <= 200) {
			units = context.getString(R.string.ft);
			format = AppPrefs.getIntegerFormat(context);
			// Divisor in metres per foot; for example, 150 m gives about 492 ft.
			threshold = 0.304799999536704;
		} else if (!isMetric) {
			units = context.getString(R.string.mi);
			threshold = 1609.344;
			// Below one mile two decimals are shown; for example, 1,000 m gives 0.62 mi.
			format = layoverDistance < threshold ? getDecimalFormat(context) : AppPrefs.getIntegerFormat(context);
		} else {
			threshold = 1000.;
			format = layoverDistance < threshold ? getDecimalFormat(context) : AppPrefs.getIntegerFormat(context);
		}
		layoverDistance /= threshold;
		return format.format(layoverDistance) + " " + units;
	}

	// Lazily creates the shared two-decimal format in the user's locale
	private static NumberFormat getDecimalFormat(Context context) {
		AppPrefs prefs = AppPrefs.getSharedInstance(context);
		// Built with the locale current at first use, then reused from the shared AppPrefs.
		if (prefs.ratioFormat == null) {
			prefs.ratioFormat = new DecimalFormat("#####0.00", DecimalFormatSymbols.getInstance(UserPrefs.getInstance(context).locale));
		}
		return prefs.ratioFormat;
	}

	public static String getMapPackagePath(Context context) {
		return getMapsDirectory(context) + "/Maps//v1/20150413/package";
	}

	public static String getMapsDirectory(Context context) {
		File externalFilesDir = context.getExternalFilesDir(null);
		return (externalFilesDir != null) ? externalFilesDir + "/SKMaps/" : context.getFilesDir().toString() + "/SKMaps/";
	}

	public static boolean isValidCoordinate(double latitude, double longitude) {
		return CoordinateUtils.isValidCoordinate(latitude, longitude);
	}

	public static boolean isValidLocation(Location location) {
		return location != null && isValidCoordinate(location.getLatitude(), location.getLongitude());
	}

	public static boolean isValidCoordinate(GeoCoordinate coord) {
		return coord != null && isValidCoordinate(coord.b, coord.a);
	}

	public static double headingBetween(SKCoordinate s, SKCoordinate e) {
		double sx = s.b, sy = s.a, ex = e.b, ey = e.a;
		double heading, deltaHeading, distance = GeoUtils.distanceMeters(sx, sy, ex, ey);
		if (distance == 0) return 0.;
		deltaHeading = 0.;
		if (sy != ey) {
			heading = ex;
			heading *= 3.1415926536;
			heading /= 180.;
			// Spherical law of cosines for two points on the end latitude separated by the
			// longitude difference. Scaled by the radius, this gives the east–west distance in
			// metres, negated when the start longitude is smaller.
			heading = Math.sin(heading) * Math.sin(heading) + Math.cos(heading) * Math.cos(heading) * Math.cos(((sy - ey) * 3.1415926536) / 180.);
			heading = Math.acos(heading) * 6378137;
			if (sy < ey) heading *= -1.;
			deltaHeading = heading;
		}

		// Gives the angle between that east–west leg and the full distance, in radians from 0 to
		// π. When the start latitude is smaller, it is mirrored to 2π − angle; for example, a
		// point due north gives 3π/2 ≈ 4.71.
		heading = Math.acos(deltaHeading / distance);
		if (sx < ex) heading = (6.2831853072 - heading);
		return heading;
	}
}
