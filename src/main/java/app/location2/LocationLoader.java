package app.location2;

import android.database.Cursor;

import app.guide.task.BackgroundTask2;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import app.task.TaskExecutor;

import data.live.CursorLiveData;

import geo.GeoCoordinate;

/**
 * Loader for a page of results around one point. Set page and coordinates before calling reload.
 */
public final class LocationLoader extends CursorLiveData {

    public final Context context;

    public int page;
    public double latitude;
    public double longitude;

    @Override
    public final void reload() {
        // Fields are copied to locals so later writes cannot change a request already queued on
        // the image thread.
        final int requestPage = page;
        final double latitude = this.latitude, longitude = this.longitude;
        final Location coordinate = GeoCoordinate.createLocation(latitude, longitude);
        TaskExecutor.runOnImageThread(new BackgroundTask2(this, requestPage, coordinate, 5));
    }

    /** True once a page was delivered; the loader then reloads when it becomes active again. */
    public boolean loaded;

    /** Delivers a loaded page's cursor (dropped while inactive) and keeps it for reloading. */
    public final void n(Cursor cursor) {
        dispatchCursor(cursor);
        deferred = true;
    }

    public LocationLoader(Application application) {
        super();
        context = application;
    }
}
