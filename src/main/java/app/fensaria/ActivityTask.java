/*
 * Adding a point of interest from a map screen, storing a photo for a point, reporting a problem
 * with a point, and resetting a guide's trip state all run through this one task. Each of the four
 * constructors packs its arguments into the same six final fields, and their types and meaning
 * depend on mode. runInBackground casts those fields back and does the database and file work.
 * onResult receives that return value and updates the screen, the button or the listener.
 * onCancelled reacts only for the photo job.
 */
package app.fensaria;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.globus.avalon.guides.R;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.velbevik.view.browse.map.fav.GuideBrowserMapFavActivity;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivity;
import com.velbevik.view.browse.map.nearaccommodation.GuideBrowserMapNearMyAccommodationActivity;
import com.velbevik.view.browse.map.brareria.GuideBrowserMapBrareRiaActivity;
import com.velbevik.view.component.AddRemoveButtonTextView;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.safety.SafetyMapActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import app.parcel.BackgroundTask;
import app.database.DatabaseAccessor;
import app.database.DatabaseListener;
import app.database.TripDatabase;
import app.voyage.VoyageDao;
import app.prefs.UserPrefs;
import app.task.TaskExecutor;
import app.guide2.GuideAddState;
import offline.OfflineRegion;
import place.AddPoiDialog;
import app.poi2.GuideQueries;
import app.poi2.PictureRecord;
import app.sync.db.PoiStatus;
import app.support.TripHelper;
import app.sync.SyncTask;
import accessibility.AccessibilityActionArgs;
import app.util3.AppSettings;
import util.AppUtils;

import java.util.concurrent.ExecutorService;

// Runs one of several background jobs; the mode picks which one.
public final class ActivityTask extends BackgroundTask {
    
    /**
     * Map-screen constructor: source becomes the mode and must be 2–5, matching the concrete
     * activity class, because each of those modes casts target to one specific map activity. poiPk
     * goes into id and addFlag into extra.
     */
    public ActivityTask(BaseGuideBrowserMapActivity activity, int poiPk, int addFlag, Context context, AddRemoveButtonTextView addRemoveButtonTextView, int source) {
        this.mode = source;
        this.target = activity;
        this.id = poiPk;
        this.extra = addFlag;
        this.context = context;
        this.arg = addRemoveButtonTextView;
    }

    /**
     * Report constructor: mode is fixed at 6, so both default branches handle it. reasonId is a
     * string resource id that picks the report kind, poiPk goes into extra, the comment into arg,
     * and the owner into target for the check in onResult.
     */
    public ActivityTask(Context context, int reasonId, int poiPk, String comment, androidx.lifecycle.LifecycleOwner owner) {
        this.mode = 6;
        this.context = context;
        this.id = reasonId;
        this.extra = poiPk;
        this.arg = comment;
        this.target = owner;
    }

    /**
     * Trip constructor, mode 0: the activity is stored in context, the guide sku in arg and tripId
     * in id. source is the observer later handed to the download worker.
     */
    public ActivityTask(FensaRiaActivity activity, String guideSku, int tripId, int extra, TripStateObserver source) {
        this.mode = 0;
        this.context = activity;
        this.arg = guideSku;
        this.id = tripId;
        this.extra = extra;
        this.target = source;
    }

    /**
     * Photo constructor, mode 1: the slots are reused differently here. The listener goes into
     * context, the real Context into arg and the photo Uri into target. source (id) decides how
     * the position is chosen, and poiPk (extra) is the point the photo belongs to.
     */
    public ActivityTask(DatabaseListener listener, Context context, Uri uri, int source, int poiPk) {
        this.mode = 1;
        this.context = listener;
        this.arg = context;
        this.target = uri;
        this.id = source;
        this.extra = poiPk;
    }

    @Override
    public void onCancelled() {
        // Only the photo job reacts to cancellation, by calling onFinished on its listener. Every
        // other mode does nothing here.
        switch (this.mode) {
            case 1: {
                ((DatabaseListener) this.context).onFinished();
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final Object runInBackground() {
        int resultVal = this.mode;
        PoiStatus insertResult = null;
        Object obj = this.target;
        // width holds extra and height holds id. They carry point keys, flags and sources, not
        // sizes.
        int width = this.extra;
        int height = this.id;
        Object obj2 = this.context;
        Object obj3 = this.arg;
        switch (resultVal) {
            case 0: {
                String guideSku = (String) obj3;
                FensaRiaActivity activity = (FensaRiaActivity) obj2;
                // When the activity is unavailable, all the work is skipped and insertResult stays
                // null, which onResult ignores.
                if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                    Context applicationContext = activity.getApplicationContext();
                    OfflineRegion.remove(applicationContext, guideSku);
                    DatabaseAccessor accessor = TripDatabase.getInstance(applicationContext);
                    GuideQueries.updateTripSelection((String) obj3, this.id, this.extra, -1, false, accessor);
                    // Settings are reloaded after the offline region is removed and the trip
                    // selection is updated, and before isTripBookable and buildTripState read the
                    // stored state.
                    AppSettings.getInstance(applicationContext).reload(applicationContext);
                    boolean updateRequired = VoyageDao.isTripBookable(-1, TripDatabase.getInstance(applicationContext));
                    String sku = (String) obj3;
                    // The state is built while the dashboard is still open.
                    FensaRiaInsetsListener listener = new FensaRiaInsetsListener(activity);
                    insertResult = TripHelper.buildTripState(sku, false, this.extra, this.id, false, false, false, true,
                            false, false, listener, applicationContext);
                    // The flag is set when the trip is bookable or the built map is full.
                    if (updateRequired || insertResult.isMapFull) {
                        AppSettings.setFlag(true);
                    }
                    // The map mode is reset to -1 under the same conditions, and also when the
                    // state is incomplete. For example, not bookable, not full and incomplete
                    // leaves the flag alone but still resets the map mode.
                    if (updateRequired || insertResult.isMapFull || !insertResult.isComplete()) {
                        UserPrefs.setMapModeFor(accessor.context, -1, guideSku);
                    }
                }
                return insertResult;
            }
            case 1: {
                // -1 when the photo was stored, -110 otherwise
                Integer resultVal2 = -110;
                Context context = (Context) obj3;
                try {
                    TripDatabase db = TripDatabase.getInstance(context);
                    PictureRecord pictureVar = AddPoiDialog.createLocalPhoto((Uri) obj, null,
                            height == 83 ? PictureRecord.getNextPosition(width, -1, -1, null, db) : 0, context);
                    // A null record or any exception during lookup, creation or insert leaves the
                    // failure code in place.
                    if (pictureVar != null) {
                        // The record is tied to the point and marked suggested before it is
                        // inserted.
                        pictureVar.poiPk = width;
                        pictureVar.suggested = true;
                        PictureRecord.insertPicture(pictureVar, false, db);
                        resultVal2 = -1;
                    }
                } catch (Exception e) {
                }
                return resultVal2;
            }
            // Modes 2–5 differ only in which map activity target is cast to. Each passes poiPk,
            // addFlag and that activity's displayConfig, and the returned GuideAddState goes to
            // the matching onResult branch.
            case 2: {
                GuideBrowserMapFavActivity activity3 = (GuideBrowserMapFavActivity) obj;
                int i2 = GuideBrowserMapFavActivity.DEFAULT_CODE5;
                return AccessibilityActionArgs.addPoiToTrip(height, width, activity3.displayConfig, false, (Context) obj2);
            }
            case 3: {
                GuideBrowserMapActivity activity2 = (GuideBrowserMapActivity) obj;
                int i = GuideBrowserMapActivity.DEFAULT_CODE6;
                return AccessibilityActionArgs.addPoiToTrip(height, width, activity2.displayConfig, false, (Context) obj2);
            }
            case 4: {
                GuideBrowserMapNearMyAccommodationActivity activity4 = (GuideBrowserMapNearMyAccommodationActivity) obj;
                int i3 = GuideBrowserMapNearMyAccommodationActivity.DEFAULT_MODE2;
                return AccessibilityActionArgs.addPoiToTrip(height, width, activity4.displayConfig, false, (Context) obj2);
            }
            case 5: {
                GuideBrowserMapBrareRiaActivity activity5 = (GuideBrowserMapBrareRiaActivity) obj;
                int i4 = GuideBrowserMapBrareRiaActivity.DEFAULT_MODE3;
                return AccessibilityActionArgs.addPoiToTrip(height, width, activity5.displayConfig, false, (Context) obj2);
            }
            default: {
                Context context = (Context) obj2;
                TripDatabase db = TripDatabase.getInstance(context);
                int reasonId = this.id;
                Boolean inserted;
                // Four resource ids map to fixed report keys. With one of those, the third
                // argument is -1 and the comment goes last but one. For example, R.string.Closed
                // sends key "closed".
                if (reasonId == R.string.Description) {
                    inserted = com.bumptech.glide.d_2.l0(width, null, -1, "description", (String) obj3, db);
                } else if (reasonId == R.string.Closed) {
                    inserted = com.bumptech.glide.d_2.l0(width, null, -1, "closed", (String) obj3, db);
                } else if (reasonId == R.string.Location_on_Map) {
                    inserted = com.bumptech.glide.d_2.l0(width, null, -1, "location", (String) obj3, db);
                } else if (reasonId == R.string.Others) {
                    inserted = com.bumptech.glide.d_2.l0(width, null, -1, "other", (String) obj3, db);
                } else {
                    // Any other reasonId is passed as the third argument with the comment second
                    // and nulls for key and text.
                    inserted = com.bumptech.glide.d_2.l0(width, (String) obj3, reasonId, null, null, db);
                }
                // Only a TRUE result makes onResult start the sync.
                return inserted;
            }
        }
    }

    @Override
    public final void onResult(Object obj) {
        int resultVal = this.mode;
        Object obj2 = this.context;
        int id = this.id;
        Object obj3 = this.arg;
        Object obj4 = this.target;
        switch (resultVal) {
            case 0: {
                PoiStatus status = (PoiStatus) obj;
                FensaRiaActivity activity = (FensaRiaActivity) obj2;
                // status is null when the background step skipped its work because the activity
                // was gone, so both checks are needed.
                if (!TripHelper.isFragmentActivityUnavailable(activity) && status != null) {
                    // A status that needs review starts the download worker for its guide with
                    // extra and the observer. Otherwise the safety map opens, after a second
                    // availability check, with IS_RETURN_TO_GUIDE set to false.
                    if (status.needsReview()) {
                        String guideName = status.guideName;
                        TripStateObserver downloadObserver = (TripStateObserver) obj4;
                        TripHelper.startDownloadWorker(guideName, this.extra,
                                false, downloadObserver, activity, activity);
                    } else {
                        int targetTabIndex = SafetyMapActivity.DEFAULT_TAB;
                        if (!TripHelper.isActivityUnavailable(activity)) {
                            Intent intent = new Intent(activity.getApplicationContext(), SafetyMapActivity.class);
                            intent.putExtra("IS_RETURN_TO_GUIDE", false);
                            app.navigation2.AppUtils.startIntentActivity(activity, intent, true);
                        }
                    }
                }
                return;
            }
            case 1: {
                Integer rowsImported = (Integer) obj;
                DatabaseListener listener = (DatabaseListener) obj2;
                // The listener gets the value, which is -1 or -110 from runInBackground.
                listener.onProgress(rowsImported);
                return;
            }
            case 2: {
                GuideAddState state = (GuideAddState) obj;
                AddRemoveButtonTextView view = (AddRemoveButtonTextView) obj3;
                GuideBrowserMapFavActivity activity = (GuideBrowserMapFavActivity) obj4;
                // Nothing changes if the screen is finishing or the add returned no state. The
                // checks run in a fixed order: the closed-point dialog, then the itinerary screen,
                // and only otherwise the button update.
                if (!activity.isFinishing() && state != null) {
                    if (state.showClosedDialog) {
                        String title = activity.getString(R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__);
                        // id here is the poiPk from the constructor, passed as text, so 57 becomes
                        // "57".
                        com.bumptech.glide.d_2.P(R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__,
                                activity.getString(R.string.Cancel), activity.getString(R.string.Add_to_the_trip),
                                title, String.valueOf(id), activity);
                    } else if (state.openAddScreen) {
                        ItineraryActivity.start(activity, true);
                    } else {
                        // setChecked is followed by invalidate so the button redraws with the new
                        // state.
                        view.setChecked(state.checked);
                        view.invalidate();
                        // needsSave and refreshed are checked separately, so both openMapFragment
                        // and refreshMap can run for one result.
                        if (state.needsSave) {
                            int i2 = GuideBrowserMapFavActivity.DEFAULT_CODE5;
                            activity.openMapFragment();
                        }
                        if (state.refreshed) {
                            int i = GuideBrowserMapFavActivity.DEFAULT_CODE5;
                            activity.refreshMap();
                        }
                    }
                }
                return;
            }
            case 3: {
                GuideAddState state = (GuideAddState) obj;
                AddRemoveButtonTextView view = (AddRemoveButtonTextView) obj3;
                GuideBrowserMapActivity activity = (GuideBrowserMapActivity) obj4;
                // Same handling as mode 2, for the guide map activity.
                if (!activity.isFinishing() && state != null) {
                    if (state.showClosedDialog) {
                        String title = activity.getString(R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__);
                        com.bumptech.glide.d_2.P(R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__,
                                activity.getString(R.string.Cancel), activity.getString(R.string.Add_to_the_trip),
                                title, String.valueOf(id), activity);
                    } else if (state.openAddScreen) {
                        ItineraryActivity.start(activity, true);
                    } else {
                        view.setChecked(state.checked);
                        view.invalidate();
                        if (state.needsSave) {
                            int i2 = GuideBrowserMapActivity.DEFAULT_CODE6;
                            activity.openMapFragment();
                        }
                        if (state.refreshed) {
                            int i = GuideBrowserMapActivity.DEFAULT_CODE6;
                            activity.refreshMap();
                        }
                    }
                }
                return;
            }
            case 4: {
                GuideAddState state = (GuideAddState) obj;
                AddRemoveButtonTextView view = (AddRemoveButtonTextView) obj3;
                GuideBrowserMapNearMyAccommodationActivity activity = (GuideBrowserMapNearMyAccommodationActivity) obj4;
                // Same handling as mode 2, for the near-my-accommodation map.
                if (!activity.isFinishing() && state != null) {
                    if (state.showClosedDialog) {
                        String title = activity.getString(R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__);
                        com.bumptech.glide.d_2.P(R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__,
                                activity.getString(R.string.Cancel), activity.getString(R.string.Add_to_the_trip),
                                title, String.valueOf(id), activity);
                    } else if (state.openAddScreen) {
                        ItineraryActivity.start(activity, true);
                    } else {
                        view.setChecked(state.checked);
                        view.invalidate();
                        if (state.needsSave) {
                            int i2 = GuideBrowserMapNearMyAccommodationActivity.DEFAULT_MODE2;
                            activity.openMapFragment();
                        }
                        if (state.refreshed) {
                            int i = GuideBrowserMapNearMyAccommodationActivity.DEFAULT_MODE2;
                            activity.refreshMap();
                        }
                    }
                }
                return;
            }
            case 5: {
                GuideAddState state = (GuideAddState) obj;
                AddRemoveButtonTextView view = (AddRemoveButtonTextView) obj3;
                GuideBrowserMapBrareRiaActivity activity = (GuideBrowserMapBrareRiaActivity) obj4;
                // Same handling as mode 2, for the last map activity class.
                if (!activity.isFinishing() && state != null) {
                    if (state.showClosedDialog) {
                        String title = activity.getString(R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__);
                        com.bumptech.glide.d_2.P(R.string.This_point_of_interest_seems_to_be_closed_for_this_day_and_this_period___Add_it_anyway__,
                                activity.getString(R.string.Cancel), activity.getString(R.string.Add_to_the_trip),
                                title, String.valueOf(id), activity);
                    } else if (state.openAddScreen) {
                        ItineraryActivity.start(activity, true);
                    } else {
                        view.setChecked(state.checked);
                        view.invalidate();
                        if (state.needsSave) {
                            int i2 = GuideBrowserMapBrareRiaActivity.DEFAULT_MODE3;
                            activity.openMapFragment();
                        }
                        if (state.refreshed) {
                            int i = GuideBrowserMapBrareRiaActivity.DEFAULT_MODE3;
                            activity.refreshMap();
                        }
                    }
                }
                return;
            }
            default: {
                Boolean checked = (Boolean) obj;
                androidx.lifecycle.LifecycleOwner owner = (androidx.lifecycle.LifecycleOwner) obj4;
                // A null or false result, or a finished host, produces neither the sync nor the
                // toast.
                if (!TripHelper.isHostFinished(owner) && checked != null && checked.booleanValue()) {
                    Context context = (Context) obj2;
                    SyncTask task = new SyncTask(context, 4);
                    TaskExecutor e = TaskExecutor.getInstance();
                    // SyncTask 4 is dispatched on the executor's syncExecutor with its root
                    // handler, and then the thank-you toast is shown on the host's activity.
                    TaskExecutor.dispatch(false, false,
                            (ExecutorService) e.syncExecutor, (Handler) e.root, task);
                    AccessibilityActionArgs.showToast(R.string.Thank_You, TripHelper.asFragmentActivity(owner), 0);
                }
                return;
            }
        }
    }
    /**
     * The three Object slots change type with mode. For mode 0, context is the activity and arg
     * the sku; for mode 1, context is the DatabaseListener and arg the Context; for modes 2–5,
     * target is the map activity.
     */
    public final Object context;
    public final Object arg;
    public final Object target;
    /**
     * id and extra depend on mode: poiPk/addFlag for 2–5, reasonId/poiPk for reports, tripId/extra
     * for mode 0, and source/poiPk for mode 1.
     */
    public final int id;
    public final int extra;
    /**
     * Selects the branch: 0 is the trip state, 1 the photo, 2–5 the map add, and any other value
     * the report.
     */
    public final int mode;

}
