/*
 * One activity and two ints are shared by three jobs. Mode 0 passes tripId, the activity and extra
 * to f_2.r, then closes any waiting dialog and hands the returned JSON to f_2.O. Mode 1 loads the
 * accommodation row for tripId and clears its guide's offline region and trip selection, then
 * shows a point dialog and may queue a GuideTask. Any other mode builds a CompositeKey summary of
 * a point and may queue a PoiSaveTask. Each onResult branch drops null results and results that
 * arrive after the activity became unavailable.
 */
package app.fensaria;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.velbevik.workers.BaseWorker;

import org.json.JSONObject;

import app.parcel.BackgroundTask;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.task.TaskExecutor;
import app.feedback.CompositeKey;
import app.feedback.PoiDialogFragment;
import jobs.PoiSaveTask;
import offline.OfflineRegion;
import app.poi2.GuideQueries;
import app.poi2.PointOfInterest2;
import app.support.TripHelper;
import app.util3.AnalyticsLogger;
import app.util3.AppSettings;
import util.AppUtils;
import app.visit.VisitItem;
import app.waiting.ui.WaitingDialog;

// Runs one of several background jobs; the mode picks which one.
public final class ContentTask extends BackgroundTask {

    /**
     * The caller picks the mode. id becomes tripId and id2 becomes extra.
     */
    public ContentTask(FragmentActivity activity, int id, int id2, int i) {
        this.mode = i;
        this.activity = activity;
        this.tripId = id;
        this.extra = id2;
    }

    /**
     * Always mode 0. The first argument becomes tripId and the last one becomes extra.
     */
    public ContentTask(int id, FragmentActivity activity, int i) {
        this.mode = 0;
        this.tripId = id;
        this.extra = i;
        this.activity = activity;
    }

    @Override
    public final Object runInBackground() {
        switch (this.mode) {
            case 0: {
                int i2 = this.extra;
                FragmentActivity activity = this.activity;
                return com.bumptech.glide.f_2.r(this.tripId, activity, i2);
            }
            case 1: {
                Context applicationContext = this.activity.getApplicationContext();
                DatabaseAccessor accessor = TripDatabase.getInstance(applicationContext);
                int i = this.tripId;
                VisitItem visitItem = null;
                VisitItem loaded = null;
                // Left joins lead from the accommodation to its point, subject, picture, city and
                // guide. The city join is limited to the region type with sku 'city', and LIMIT 1
                // keeps only the first row. For tripId 42, the query ends with "zidmtrip= 42 LIMIT
                // 1".
                String sql = " SELECT  ZPOI.Z_PK as _id , zpoi.zsubject as ZA_ZSUBJECT , zpoi.ZIDMTRIP as ZA_ZIDMTRIP , ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE , "
                        + DatabaseAccessor.selectPictureFilename()
                        + " AS ZA_ZPICTURE , zguide.zsku as ZGUIDE_zsku FROM ZACCOMMODATION  left join zpoi ON zpoi.zidshare=ZACCOMMODATION.zpoiidshare AND zpoi.zidmtrip=ZACCOMMODATION.zpoi AND zpoi.zidlocal=ZACCOMMODATION.zpoiidlocal  left join zsubject on zsubject.zidmtrip=zpoi.zsubject left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  left join zregiontype on zregiontype.zsku='city'  left join zcity on zpoi.zcity=zcity.zidmtrip and zregiontype.zidmtrip=zcity.zregiontype  left join zguide on zguide.zidmtrip=zcity.zguide  WHERE  ZACCOMMODATION.zidmtrip= "
                        + i + " LIMIT 1";
                try (Cursor cursor2 = accessor.rawQuery(sql, null)) {
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        // The guide sku is read from the ZGUIDE_zsku alias because the entry
                        // itself does not include it.
                        loaded = PointOfInterest2.createPoiEntry(-1, -1, cursor2);
                        loaded.skuCode = com.bumptech.glide.g_2.L("ZGUIDE_zsku", cursor2);
                    }
                } catch (Throwable th2) {
                    // any failure while reading means no accommodation was found
                    loaded = null;
                }
                // Only when a row was read are the region and selection cleared, using extra as
                // the trip value, and the settings reloaded. Otherwise null is returned.
                if (loaded != null) {
                    OfflineRegion.remove(applicationContext, loaded.skuCode);
                    GuideQueries.updateTripSelection(loaded.skuCode, this.extra, -1, -1, false, accessor);
                    AppSettings.getInstance(applicationContext).reload(applicationContext);
                    visitItem = loaded;
                }
                return visitItem;
            }
            default: {
                Context context = this.activity;
                TripDatabase database2 = TripDatabase.getInstance(context.getApplicationContext());
                int i = this.tripId;
                PointOfInterest2 poi2 = PointOfInterest2.loadPoiSummary(i, database2);
                CompositeKey value;
                if (poi2 == null) {
                    value = null;
                } else {
                    StringBuilder sb = new StringBuilder();
                    String poiName;
                    try (Cursor cursor = app.proto.TripUtils.queryPoiName(i, database2)) {
                        // A missing row or a failed query gives an empty name instead of stopping
                        // the summary.
                        poiName = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "";
                    } catch (Throwable th3) {
                        poiName = "";
                    }
                    // For example, name "Old Bridge" and category "Museum" give "Old Bridge |
                    // Museum". A blank category leaves the name alone.
                    String sb2 = sb.append(poiName).append(AppUtils.isBlank(poi2.categoryName) ? "" : " | " + poi2.categoryName).toString();
                    String html = app.dispatch3.AppUtils.buildPoiHtml(poi2, "<br>", context);
                    int rank = this.extra;
                    value = new CompositeKey(sb2, html, poi2.category, poi2.translatedName, poi2.picture, rank);
                }
                return value;
            }
        }
    }

    @Override
    public final void onResult(Object jsonObject) {
        switch (this.mode) {
            case 0: {
                JSONObject jsonObject2 = (JSONObject) jsonObject;
                FragmentActivity activity = this.activity;
                if (TripHelper.isFragmentActivityUnavailable(activity) || jsonObject2 == null) {
                    return;
                }
                // The waiting dialog is removed before the JSON is handed on. optString and optInt
                // give "" and 0 when a key is missing.
                WaitingDialog.removeExistingDialog(activity);
                com.bumptech.glide.f_2.O(jsonObject2.toString(),
                        jsonObject2.optString("transport_type"), jsonObject2.optInt("id"),
                        activity.getSupportFragmentManager(), activity.getApplicationContext());
                return;
            }
            case 1: {
                VisitItem visitItem = (VisitItem) jsonObject;
                FragmentActivity activity2 = this.activity;
                if (TripHelper.isFragmentActivityUnavailable(activity2) || visitItem == null) {
                    return;
                }
                int tripId = visitItem.rowId;
                // A rowId below 1 means no real accommodation row, so no dialog is shown.
                if (tripId < 1) {
                    return;
                }
                String skuCode = visitItem.skuCode;
                OfflineRegion.remove(activity2.getApplicationContext(), skuCode);
                int i2 = visitItem.tripId;
                boolean i3 = visitItem.hasPicture;
                PoiDialogFragment.showPoiDialogForVisit(31000, tripId, i2, -1, i3, 0, visitItem.type, visitItem.dayNumber, visitItem.periodType, activity2.getSupportFragmentManager());
                // The GuideTask is queued only when hasPendingWork reports nothing pending, so the
                // dialog can appear without it.
                if (BaseWorker.hasPendingWork(activity2.getApplicationContext(), false)) {
                    return;
                }
                TaskExecutor.runOnIoThread(new GuideTask(skuCode, -1, this.extra, activity2));
                return;
            }
            default: {
                CompositeKey key = (CompositeKey) jsonObject;
                FragmentActivity activity3 = this.activity;
                if (TripHelper.isFragmentActivityUnavailable(activity3) || key == null) {
                    return;
                }
                int id = key.rank;
                String title = key.name;
                String body = key.category;
                String subtitle = key.subtitle;
                String picture = key.imageUrl;
                FragmentActivity activity4 = this.activity;
                // The save is queued only while the activity is still available and the d_2.h
                // check with the not-connected message passes.
                if (!TripHelper.isFragmentActivityUnavailable(activity4)
                        && com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, activity4)) {
                    TaskExecutor.runOnIoThread(new PoiSaveTask(activity4, id, title, body, subtitle, picture));
                }
                int i = this.extra;
                // The share is logged only for a positive extra, so 0 or -1 skips analytics.
                if (i > 0) {
                    AnalyticsLogger.logShare(activity3, i, "poi");
                }
                return;
            }
        }
    }

    public final int mode;
    public final FragmentActivity activity;
    /**
     * tripId is an accommodation key in mode 1 and a point key in the default mode.
     */
    public final int tripId;
    public final int extra;
}
