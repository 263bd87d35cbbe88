/*
 * View model that builds in-app config items in the background from a Boolean argument and does
 * not refresh itself automatically.
 */
package app.guide.settings;

import android.app.Application;
import android.content.Context;

import app.task2.ContextTaskViewModel;
import app.trip.util.TripUtils;
import app.util3.AppUtils;

public class AvalonGuideSetting extends ContextTaskViewModel {
    public AvalonGuideSetting(Application app) {
        super(app);
    }

    @Override
    public final boolean shouldAutoRefresh() {
        return false;
    }

    @Override
    public final Object computeInBackground(Context context, Object avalon) {
        // The argument is cast to Boolean before unboxBoolean, so an argument of any other type
        // throws ClassCastException.
        return TripUtils.buildInAppConfigItems(context, "avalon_guides", AppUtils.unboxBoolean((Boolean) avalon));
    }
}
