/*
 * Turns trip cursor rows into annotation items and day-number lists, and publishes a finished
 * PairedListHolder through post. addDayItems and addTimedItems, called directly or through
 * addCruiseStop and addStop, take a running counter and return it raised by one for each item
 * added, so callers pass it along from row to row. For durations 4 and 5, a row that spans several
 * days becomes one item per calendar day inside the DateRangeHelper overlap, and only this split
 * case also fills the day-number and route lists. addPointIfDistinct separately extends a LatLng
 * path and skips points lying close to it.
 */
package trip;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;

import app.dates.DateRangeHelper;
import app.dispatch3.AppUtils;
import app.guide.DiskBitmapCache;
import app.guide.trip.DayItem;
import app.guide.trip.TripDay;
import app.guide.trip.VisitRecord;
import app.map5.SkCruiseMapFragment;
import data.live.GatedLiveData;

import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;

public final class DayItemBuilder extends GatedLiveData
{
    /**
     * Holds the Application itself, so keeping it in this long-lived object does not keep an
     * activity alive. Every DayItem, TripDay and annotation built here receives it.
     */
    public final Context appContext;

    public DayItemBuilder(final Application application)
    {
        super();
        appContext = application;
    }

    // Adds the point to the path unless the path already ends with it
    // or the point lies close to one of its later segments.
    public static void addPointIfDistinct(final LatLng newPoint, final ArrayList points)
    {
        // A point equal to the first one passes this check, so a path can be closed back on its
        // start.
        if (points.size() > 1 && ((LatLng) com.google.android.gms.maps.model.a_2.h(1, points)).equals(newPoint)
                && !((LatLng) points.get(0)).equals(newPoint))
            return;
        // For a closed path the scan starts at the last point, so the first segment tested is the
        // closing one. Otherwise the scan starts at points[0], and the first segment joins that
        // point to itself.
        final boolean closed = points.size() > 0 && ((LatLng) points.get(0)).equals(newPoint);
        int nearest;
        search:
        {
            if (!points.isEmpty())
            {
                // The test below compares a haversine value with the square of this sine, so it
                // accepts distances up to twice this angle. The latitude band below is exactly
                // that doubled angle, so segments that cannot reach the point skip the
                // trigonometry.
                final double sinTolerance = Math.sin(7.848050442245492e-09);
                final double value = sinTolerance * sinTolerance;
                final double newLat = Math.toRadians(newPoint.latitude);
                final double newLng = Math.toRadians(newPoint.longitude);
                final LatLng point = (LatLng) points.get(closed ? points.size() - 1 : 0);
                double prevLat = Math.toRadians(point.latitude);
                double prevLng = Math.toRadians(point.longitude);
                final double minLat = newLat - 1.5696100884490983e-08;
                final double maxLat = newLat + 1.5696100884490983e-08;

                double prevLatMerc = com.bumptech.glide.e_2.v(prevLat);
                final double latMerc = com.bumptech.glide.e_2.v(newLat);

                final int size = points.size();
                int index = 0;
                int segment = 0;
                while (index < size)
                {
                    final LatLng p = (LatLng) points.get(index);
                    ++index;
                    final double nextLat = Math.toRadians(p.latitude);
                    final double nextLatMerc = com.bumptech.glide.e_2.v(nextLat);
                    final double nextLng = Math.toRadians(p.longitude);
                    // A segment is skipped when both of its ends lie above the band or both lie
                    // below it.
                    if (Math.max(prevLat, nextLat) >= minLat && Math.min(prevLat, nextLat) <= maxLat)
                    {
                        // longitude differences wrapped into [-PI, PI)
                        double prevNextLng = nextLng - prevLng;
                        // Java's % keeps the sign of the dividend, hence the second +2π and %. For
                        // example, 3.5π gives 0.5π, then 0.5π, then -0.5π; -3.5π gives -0.5π, then
                        // 1.5π, then 0.5π.
                        if (!(prevNextLng >= -Math.PI) || !(prevNextLng < Math.PI))
                            prevNextLng = ((prevNextLng + Math.PI) % (2 * Math.PI) + 2 * Math.PI) % (2 * Math.PI) - Math.PI;
                        double newPrevLng = newLng - prevLng;
                        if (!(newPrevLng >= -Math.PI) || !(newPrevLng < Math.PI))
                            newPrevLng = ((newPrevLng + Math.PI) % (2 * Math.PI) + 2 * Math.PI) % (2 * Math.PI) - Math.PI;
                        // The point's offset is also tried one full turn either way, so a segment
                        // beside the ±π meridian still matches a point just across it.
                        for (final double lng : new double[]{newPrevLng, newPrevLng + 2 * Math.PI,
                                newPrevLng - 2 * Math.PI})
                        {
                            final double dLatMerc = nextLatMerc - prevLatMerc;
                            final double dx2 = dLatMerc * dLatMerc + prevNextLng * prevNextLng;
                            // projection of the point onto the segment, clamped to [0, 1]
                            double t = 0.0;
                            // A zero-length segment, such as the first one of an open path, leaves
                            // t at 0, so the distance is measured to its start point.
                            if (!(dx2 <= 0.0))
                            {
                                final double u = ((latMerc - prevLatMerc) * dLatMerc + lng * prevNextLng) / dx2;
                                if (!(u < 0.0))
                                {
                                    t = 1.0;
                                    if (!(u > 1.0)) t = u;
                                }
                            }
                            final double projLng = t * prevNextLng;
                            // 2·atan(exp(y)) − π/2 maps the interpolated value back to a latitude.
                            // Longitude is interpolated directly as t times the segment's offset.
                            final double projLat = Math.atan(Math.exp(t * dLatMerc + prevLatMerc)) * 2 - Math.PI / 2;
                            final double sinDlat = Math.sin((newLat - projLat) * 0.5);
                            final double sinDlng = Math.sin((lng - projLng) * 0.5);
                            final double cosTerm = Math.cos(newLat) * (sinDlng * sinDlng);
                            // This is the haversine of the gap between the point and its
                            // projection: sin² of half the latitude difference, plus both cosines
                            // times sin² of half the longitude difference.
                            if (Math.cos(projLat) * cosTerm + sinDlat * sinDlat < value)
                            {
                                // Segments are counted from the first one scanned, so max(0,
                                // segment - 1) is 0 for the first two. In an open path A, B, C,
                                // segment 0 is A–A, segment 1 is A–B and segment 2 is B–C. A point
                                // near A–B gives 0 and is still added; a point near B–C gives 1
                                // and is dropped.
                                nearest = Math.max(0, segment - 1);
                                break search;
                            }
                        }
                    }
                    ++segment;
                    prevLng = nextLng;
                    prevLatMerc = nextLatMerc;
                    prevLat = nextLat;
                }
            }
            // Reached only when no segment is close, because the labelled break jumps past it.
            nearest = -1;
        }
        final int nearestIdx = nearest;
        if (nearestIdx == 0 || nearestIdx < 0)
            points.add(newPoint);
    }

    public final int addDayItems(int RouteData, double y, double v, int duration, final DiskBitmapCache cache,
                            final ArrayList items, final SparseArray visitRecords, final OffsetDateTime[] startDateMsPair,
                            final ArrayList RouteData1, final ArrayList route, final Cursor cursor)
    {
        // DayItem receives the first pending date only when cache.pending is a pair; otherwise it
        // receives null.
        final OffsetDateTime[] pending = (OffsetDateTime[]) cache.pending;
        final DayItem v1 = new DayItem(pending != null && pending.length == 2 ? pending[0] : null, cursor, appContext);
        // Any duration other than 4 or 5 gives a single item for the whole row and raises the
        // counter by one.
        if (4 != duration && 5 != duration)
        {
            items.add(SkCruiseMapFragment.createAnnotationFromHolder(RouteData, y, v,
                    v1,
                    (VisitRecord) visitRecords.get(v1.dayNumber),
                    v1.startTime, v1.endTime,
                    AppUtils.findIndexOffset(v1.startTime, startDateMsPair), appContext));
            ++RouteData;
        }
        else
        {
            final double number = (int) (double) AppUtils.daysBetween(v1.startTime, v1.endTime) + 1;
            // cache.context must hold at least two OffsetDateTime values, and overlap must return
            // at least one date, or these array reads throw.
            final OffsetDateTime[] ms = (OffsetDateTime[]) DateRangeHelper.overlap(((OffsetDateTime[]) cache.context)[0], ((OffsetDateTime[]) cache.context)[1], v1.startTime, v1.endTime).dates;
            int dayRouteOrder = 0;
            OffsetDateTime date = AppUtils.truncateToDay(v1.startTime); // Set the time to midnight.
            final OffsetDateTime range_b = ms[0];
            final OffsetDateTime range_e = ms[ms.length - 1];
            int lineNumber = 0;

            // Stops early once the loader turns inactive.
            for (int i = 0; i < number && active; i++) // Iterate the number of days in the route
            {
                if (!AppUtils.isBetweenOffset(date, range_b, range_e))
                {
                    date = date.plusDays(1);
                    ++lineNumber;
                    continue;
                }

                // The day's last instant, LocalTime.MAX, is passed to minOffset together with the
                // item's end, so the final day can stop at endTime.
                final OffsetDateTime endDate = AppUtils.minOffset(date.with(LocalTime.MAX), v1.endTime);
                items.add(SkCruiseMapFragment.createAnnotationFromHolder(RouteData, y, v,
                        v1,
                        null,
                        date, endDate,
                        AppUtils.findIndexOffset(date, startDateMsPair), appContext));
                dayRouteOrder = v1.dayNumber + i;
                RouteData1.add(dayRouteOrder);
                // route leaves out the skipped days. For example, with dayNumber 3 over four days
                // and the first day outside the range, i=0 is skipped (lineNumber becomes 1). Day
                // numbers 4, 5 and 6 are then added, and route receives 3, 4 and 5.
                route.add(dayRouteOrder - lineNumber);
                date = date.plusDays(1);
                ++RouteData;
            }
        }

        return RouteData;
    }

    public final int addTimedItems(int RouteData, double y, double v, int duration, final DiskBitmapCache cache,
                              final ArrayList items, final SparseArray visitRecords, final OffsetDateTime[] startDateMsPair,
                              final ArrayList RouteData1, final ArrayList route, boolean isToday,
                              final OffsetDateTime dateTimeToSkipDaysUntil, final Cursor c)
    {
        final TripDay tripDay = new TripDay(c, appContext);
        // This is -1 unless isToday is set and a skip date is given. In that case it is one more
        // than daysBetweenOffset's result, so 2 gives 3.
        final int day_from_today = isToday && dateTimeToSkipDaysUntil != null ? (int) (AppUtils.daysBetweenOffset(dateTimeToSkipDaysUntil, tripDay.startTime) + 1L) : -1;
        final int dayIndex = tripDay.dayIndex;
        if (4 != duration && 5 != duration)
        {
            items.add(SkCruiseMapFragment.createAnnotation(RouteData, y, v, tripDay,
                    (VisitRecord) visitRecords.get(dayIndex),
                    tripDay.dayNumber, tripDay.startTime, tripDay.endTime,
                    AppUtils.findIndexOffset(tripDay.startTime, startDateMsPair),
                    isToday, day_from_today, appContext));
            ++RouteData;
        } else
        {
            final double days = (int) (double) AppUtils.daysBetween(tripDay.startTime, tripDay.endTime) + 1;
            final OffsetDateTime[] dates = (OffsetDateTime[]) DateRangeHelper.overlap(((OffsetDateTime[]) cache.context)[0], ((OffsetDateTime[]) cache.context)[1], tripDay.startTime, tripDay.endTime).dates;
            // Set the time to midnight.
            OffsetDateTime dateInRoute = AppUtils.truncateToDay(tripDay.startTime);
            final OffsetDateTime range_b = dates[0];
            final OffsetDateTime range_e = dates[dates.length - 1];
            int lineNumber = 0;

            int day = 0;
            // Stops early once the loader turns inactive. Skipped days still advance day, so
            // dayNumber and the visitRecords key stay aligned with the calendar.
            while (day < days && active)
            {
                if (!AppUtils.isBetweenOffset(dateInRoute, range_b, range_e))
                {
                    dateInRoute = dateInRoute.plusDays(1);
                    ++lineNumber;
                    ++day;
                    continue;
                }

                final OffsetDateTime endDate = AppUtils.minOffset(dateInRoute.with(LocalTime.MAX), tripDay.endTime);
                final int dayNumber = tripDay.dayNumber + day;
                // Unlike addDayItems, each split day here looks up its own visit record, at
                // dayIndex + day.
                items.add(SkCruiseMapFragment.createAnnotation(RouteData, y, v,
                        tripDay,
                        (VisitRecord) visitRecords.get(dayIndex + day),
                        dayNumber, dateInRoute, endDate,
                        AppUtils.findIndexOffset(dateInRoute, startDateMsPair),
                        isToday, day_from_today, appContext));
                ++RouteData;

                RouteData1.add(dayNumber);
                route.add(dayNumber - lineNumber);
                dateInRoute = dateInRoute.plusDays(1);
                ++day;
            }
        }

        return RouteData;
    }

    /** A cruise stop (TripDataTask kind 4): its day items. */
    public final int addCruiseStop(int counter, double lat, double lon, int duration, final DiskBitmapCache cache,
                                   final ArrayList items, final SparseArray visitRecords, final OffsetDateTime[] dayRange,
                                   final ArrayList dayNumbers, final ArrayList route, final Cursor cursor)
    {
        // Returns the counter exactly as addDayItems advances it.
        return addDayItems(counter, lat, lon, duration, cache, items, visitRecords, dayRange, dayNumbers, route, cursor);
    }

    /** A destination stop (TripDataTask kind 4): its timed items. */
    public final int addStop(int counter, double lat, double lon, int duration, final DiskBitmapCache cache,
                             final ArrayList items, final SparseArray visitRecords, final OffsetDateTime[] dayRange,
                             final ArrayList dayNumbers, final ArrayList route, boolean isToday,
                             final OffsetDateTime skipUntil, final Cursor cursor)
    {
        return addTimedItems(counter, lat, lon, duration, cache, items, visitRecords, dayRange, dayNumbers, route, isToday, skipUntil, cursor);
    }

    /** Publishes the loaded destinations and map points to the observers. */
    public final void applyPairedList(final PairedListHolder pairedList)
    {
        post(pairedList);
    }
}
