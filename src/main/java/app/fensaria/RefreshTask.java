/*
 * Mode 0 builds a check-in script from the transport segment JSON for id and gives it, with name
 * and id, to the web dialog helper. Mode 1 treats name as a guide sku: it clears the offline
 * region and trip selection, reloads settings and rebuilds the trip state. onResult then opens the
 * exploration map, starts the download, or does both.
 */
package app.fensaria;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.view.BaseActivity;

import app.parcel.BackgroundTask;
import app.database.TripDatabase;
import app.navigation2.AppUtils;
import offline.OfflineRegion;
import app.poi2.GuideQueries;
import script.ScriptBuilder;
import app.sync.db.PoiStatus;
import app.support.TripHelper;
import trip.TripUtils;
import app.util3.AppSettings;
import app.web.BaseWebDialog;

// Runs one of two background jobs; the mode picks which one.
public final class RefreshTask extends BackgroundTask {

    public RefreshTask(BaseActivity activity, int i, String str) {
        this.mode = 0;
        this.activity = activity;
        this.id = i;
        this.name = str;
    }

    /**
     * The two constructors differ only in argument order: (int, String) gives mode 0 and (String,
     * int) gives mode 1.
     */
    public RefreshTask(BaseActivity baseActivity, String str, int i) {
        this.mode = 1;
        this.activity = baseActivity;
        this.name = str;
        this.id = i;
    }

    @Override
    public final Object runInBackground() {
        switch (this.mode) {
            case 0: {
                Context applicationContext = this.activity.getApplicationContext();
                ItemType itemType = ItemType.TRANSPORT;
                TripDatabase db = TripDatabase.getInstance(applicationContext);
                return ScriptBuilder.buildCheckInScript(TripUtils.getSegmentJsonWithUsers(this.id, itemType, db), applicationContext);
            }
            default: {
                BaseActivity baseActivity = this.activity;
                Context applicationContext2 = baseActivity.getApplicationContext();
                String str = this.name;
                OfflineRegion.remove(applicationContext2, str);
                // All ids are -1 and the flag is true, while ActivityTask and ContentTask pass
                // false here.
                GuideQueries.updateTripSelection(str, -1, -1, -1, true, TripDatabase.getInstance(applicationContext2));
                AppSettings.getInstance(applicationContext2).reload(applicationContext2);
                NetworkRetryListener listener = new NetworkRetryListener(baseActivity);
                // -1 fills the slot where ActivityTask passes its extra, and id is placed where
                // ActivityTask puts its trip id.
                return TripHelper.buildTripState(this.name, false, -1, this.id, false, false, false, true, false, false, listener, applicationContext2);
            }
        }
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.mode) {
            case 0: {
                String str = (String) obj;
                FragmentActivity activity = this.activity;
                if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                    String str2 = this.name;
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    BaseWebDialog.showWebDialogIfUrl(this.id, true, str2, str, supportFragmentManager);
                }
                return;
            }
            default: {
                PoiStatus compose = (PoiStatus) obj;
                BaseActivity baseActivity = this.activity;
                if (!TripHelper.isFragmentActivityUnavailable(baseActivity) && compose != null) {
                    Context applicationContext = baseActivity.getApplicationContext();
                    // isMapView and isUsable are checked independently, so one state can open the
                    // map and also start the download.
                    if (compose.isMapView) {
                        AppUtils.openExplorationMap(baseActivity);
                    }
                    if (PoiStatus.isUsable(compose)) {
                        TripHelper.startDownload(-1, applicationContext, compose.guideName, false);
                    }
                }
                return;
            }
        }
    }

    public final int id;
    public final String name;
    public final BaseActivity activity;
    public final int mode;

}
