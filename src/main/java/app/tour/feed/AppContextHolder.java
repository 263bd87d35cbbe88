/*
 * Holds the Application as a Context so that TourFeedSource can open the trip database from it.
 */
package app.tour.feed;

import android.app.Application;
import android.content.Context;

import app.state3.BaseViewModel;

public final class AppContextHolder extends BaseViewModel {
    public final Context appContext;

    public AppContextHolder(Application application) {
        this.appContext = application;
    }
}
