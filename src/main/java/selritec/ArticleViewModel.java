/*
 * Live data holder that keeps the application as its context; PeriodListLoader uses that context
 * to open the trip database.
 */
package selritec;

import android.app.Application;
import android.content.Context;

import data.live.GatedLiveData;

/**
 * Represents ArticleViewModel Class that inherits GatedLiveData
 */
public final class ArticleViewModel extends GatedLiveData {
    public final Context appContext;

    public ArticleViewModel(Application application) {
        this.appContext = application;
    }
}
