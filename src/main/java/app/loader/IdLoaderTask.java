/*
 * View model that loads one picture record by integer id from the trip database, with automatic
 * refresh turned off.
 */
package app.loader;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import app.database.TripDatabase;

import app.poi2.PictureRecord;

import app.viewmodel15.BaseLoadViewModel;

public class IdLoaderTask extends BaseLoadViewModel {

    public IdLoaderTask(@NonNull Application application) {
        super(application);
    }

    @Override
    public final boolean shouldAutoRefresh() {
        return false;
    }

    @Override
    public final Object load(Context appContext, Object args) {
        // args must be an Integer; any other type throws ClassCastException here.
        return PictureRecord.loadPicture(null, (Integer) args, true, TripDatabase.getInstance(appContext));
    }
}
