/*
 * Live data that loads stays around a coordinate, one page at a time. Callers set page, pageSize,
 * zoneId, latitude and longitude, and reload then copies them and runs a StayLoadTask on the image
 * thread. Field changes made later therefore do not affect a request that is already queued.
 */
package app.location2;

import android.app.Application;
import android.content.Context;

import app.stay.StayLoadTask;
import app.task.TaskExecutor;

import data.live.CursorLiveData;

import geo.GeoCoordinate;

public final class CoordinatesLoader extends CursorLiveData {

    public final Context context;

    public int page;
    public int pageSize;
    public double latitude;
    public double longitude;
    public int zoneId;

    @Override
    public final void reload() {

        final int requestPage = this.page, pageSize = this.pageSize, zoneId = this.zoneId;
        final double latitude = this.latitude, longitude = this.longitude;
        final GeoCoordinate coordinate = new GeoCoordinate(latitude, longitude);
        TaskExecutor.runOnImageThread(new StayLoadTask(this, requestPage, pageSize, zoneId, coordinate));
    }

    public CoordinatesLoader(Application application) {
        super();
        context = application;
    }
}
