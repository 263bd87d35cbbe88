/*
 * Turns the city cursor from CityRepository into an ItemList of PlaceItem rows and hands that list
 * back to the repository. doInBackground wraps each row in a PlaceItem tagged with the city and
 * category ids. When the device has a compass and a location, it also sets each item's rating to a
 * value from MagneticBearing. onPostExecute then publishes the finished list through
 * repository.setValue, so the repository's observers receive it.
 */
package app.cities;

import android.database.Cursor;
import android.location.Location;

import app.parcel.BackgroundTask;

import app.cursor.ItemList;
import app.cursor.PlaceItem;
import app.geo.MagneticBearing;
import app.sync.AppUtils;
import app.trip.util.TripUtils;

import map.poi2.AirportPoi;
import map.poi2.RegionBounds;

public final class CityLoader extends BackgroundTask {
    public final CityRepository repository;
    public final int cityId;
    public final int categoryId;
    public final AirportPoi categoryFilter;
    public final RegionBounds geoFence;
    public final Location location;
    public final MagneticBearing distanceCalculator;

    public CityLoader(CityRepository repository, int cityId, AirportPoi airportPoi, RegionBounds regionBounds, Location location, int categoryId, MagneticBearing magneticBearing) {
        this.repository = repository;
        this.cityId = cityId;
        this.categoryFilter = airportPoi;
        this.geoFence = regionBounds;
        this.location = location;
        this.categoryId = categoryId;
        this.distanceCalculator = magneticBearing;
    }

    @Override
    public final Object doInBackground() {
        ItemList itemList = new ItemList();
        CityRepository cityRepository = this.repository;
        int i = this.cityId;
        AirportPoi airportPoi = this.categoryFilter;
        int i2 = this.categoryId;
        MagneticBearing magneticBearing = this.distanceCalculator;
        // Try-with-resources closes the cursor however the loop ends. A null cursor is allowed:
        // closing skips it and the loop guard stops at once, which leaves an empty list.
        try (Cursor queryCities = cityRepository.queryCities(i, airportPoi)) {
            // The compass and location check is made once per load, not once per row.
            boolean hasCompassAndLocation = TripUtils.hasCompassAndLocation(cityRepository.context);
            while (queryCities != null && queryCities.moveToNext()) {
                PlaceItem placeItem = new PlaceItem(i, i2, queryCities);
                if (hasCompassAndLocation) {
                    double d = placeItem.latitude;
                    double d2 = placeItem.longitude;
                    // Rows that fail the check below get an explicit null rating. When the device
                    // lacks a compass or location, this block is skipped and rating is never
                    // assigned.
                    Float rating = null;
                    RegionBounds regionBounds = this.geoFence;
                    Location currentLocation = this.location;
                    // Only items with valid coordinates get a value, and only while the current location lies inside the fence
                    if (AppUtils.isValidCoordinate(d, d2) && regionBounds != null && currentLocation != null
                            && AppUtils.isValidCoordinate(currentLocation.getLatitude(), currentLocation.getLongitude())
                            && regionBounds.containsLocation(currentLocation)) {
                        rating = magneticBearing.correctedBearing(d, d2, magneticBearing.declination);
                    }
                    placeItem.rating = rating;
                }
                itemList.items.add(placeItem);
            }
        } catch (Exception ignored) {
        }
        // Any exception while querying or reading rows is swallowed, so the list holds only the
        // rows added before it.
        return itemList;
    }

    @Override
    public final void onPostExecute(Object obj) {
        ItemList itemList = (ItemList) obj;
        // The result is always an ItemList, because doInBackground never returns anything else.
        this.repository.setValue(itemList);
    }
}
