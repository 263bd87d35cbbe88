/*
 * Loads a Review by Integer id from the trip database, and reports false from shouldAutoRefresh.
 */
package app.viewmodel15;

import android.app.Application;
import android.content.Context;

import app.database.TripDatabase;

import app.poi2.Review;

public class IntegerLoadViewModel extends BaseLoadViewModel {
    public IntegerLoadViewModel(Application application) {
        super(application);
    }

    @Override // viewmodel.RefreshableViewModel
    public final boolean shouldAutoRefresh() {
        return false;
    }

    @Override // app.viewmodel15.BaseLoadViewModel
    public final Object load(Context context, Object input) {
        // The input must be an Integer, or this cast throws ClassCastException.
        Integer id = (Integer) input;
        TripDatabase database = TripDatabase.getInstance(context);
        Review review = Review.findReview(id, database);
        return review;
    }
}
