/*
 * View model that loads a journal summary by image file name from the trip database, with
 * automatic refresh turned off.
 */
package app.loader;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import app.database.TripDatabase;

import app.poi2.JournalQueries;

import app.viewmodel15.BaseLoadViewModel;

public class TextLoaderTask extends BaseLoadViewModel {

    public TextLoaderTask(@NonNull Application application) {
        super(application);
    }

    @Override
    public final boolean shouldAutoRefresh() {
        return false;
    }

    @Override
    public final Object load(Context appContext, Object args) {
        // args must be a String file name; any other type throws ClassCastException here.
        return JournalQueries.getSummaryByImageFileName((String) args, TripDatabase.getInstance(appContext));
    }
}
