/*
 * Handles two events for the suggested-itinerary activity: an activity result and a
 * swipe-to-refresh. A result code of -1, which is Activity.RESULT_OK, opens the itinerary and
 * finishes the suggested screen; any other code leaves it open. A refresh gesture asks the
 * activity to finish refreshing if it is idle.
 */
package app.suggested;

import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.itinerary.suggested.FenvoLioActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.navigation2.AppUtils;
import result.ActivityResultParcel;
import result.Callback2;

public final class SuggestedActivityCallback
        implements Callback2, SwipeRefreshLayout.OnRefreshListener {
    public final FenvoLioActivity activity;

    public SuggestedActivityCallback(FenvoLioActivity fenvoLioActivity) {
        activity = fenvoLioActivity;
    }

    @Override
    public void onResult(Object obj) {
        ActivityResultParcel activityResultParcel = (ActivityResultParcel) obj;
        int i = FenvoLioActivity.DEFAULT_FLAG;
        BaseInAppActivity baseInAppActivity = this.activity;
        baseInAppActivity.getClass();
        if (activityResultParcel.resultCode == -1) {
            AppUtils.openItinerary(baseInAppActivity, true);
            baseInAppActivity.finish();
        }
    }

    @Override
    public void onRefresh() {
        int i = FenvoLioActivity.DEFAULT_FLAG;
        activity.finishRefreshIfIdle();
    }
}
