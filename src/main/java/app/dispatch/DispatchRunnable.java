/*
 * Runs one of several UI tasks on the object passed to the constructor, with the integer flag
 * choosing which task. Case 1 rebuilds the augmented-reality marker list from nearby points of
 * interest and publishes it to the shared MarkerSorter.items list. Case 2 binds the camera once
 * its provider future resolves. The remaining cases unregister a receiver, reset or configure view
 * pagers, start a coupon pager load, or scroll a dialog to a day. Each flag expects a particular
 * target type, and any throwable from a case leaves run() unchanged through sneakyThrow.
 */
package app.dispatch;

import app.storage.PreferenceStore;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.ui.action.MarkerSorter;
import androidx.camera.core.CameraProvider;
import app.database.TripDatabase;
import app.dialog.ListDialog;
import geo.GeoCoordinate;
import app.itinerary.order.VisitOrderSwitchDialog;
import app.marker.MapMarker;
import app.ui.ChangeObserver;
import app.playback.ToggleState;
import app.poi2.GuideSubjectItem;
import app.poi2.PointOfInterest2;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.util3.FontCache;
import app.trip.viewmodel.TripDateViewModel;
import app.dispatch3.AppUtils;
import misc.TripMapBinding;

import com.globus.avalon.guides.R;
import com.velbevik.ar.AugmentedRealityActivity;
import com.velbevik.ar.BaseAugmentedActivity;
import com.velbevik.view.poi.items.pager.PoiCouponPagerFragment;
import com.velbevik.view.travel.destination.map.TripCruiseExplorerMapActivity;

import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
    /**
     * Target of the task; its runtime type must match the type the chosen case casts to, or the
     * cast throws ClassCastException, which run() passes on.
     */
    public final Object INSTANCE;
    public final int _flags;

    /**
     * flags picks the case in run(); a value without a case does nothing.
     */
    public DispatchRunnable(Object obj, int flags) {
        this._flags = flags;
        this.INSTANCE = obj;
    }

    @Override
    public final void run() {
        try {
            // Flags with no case here, such as 3, leave the target untouched.
            switch (this._flags) {
                case 1: {
                    AugmentedRealityActivity augmentedRealityActivity = (AugmentedRealityActivity) this.INSTANCE;
                    int defaultIndex = AugmentedRealityActivity.DEFAULT_INDEX;
                    if (!augmentedRealityActivity.isFinishing()) {
                        try {
                            // Markers are gathered locally and published only at the end, so the
                            // shared list never holds part of a run.
                            ArrayList arrayList = new ArrayList();
                            // The shared list is cleared first, so an early return, such as one
                            // with no known location, leaves it empty rather than stale.
                            MarkerSorter.items.clear();
                            if (augmentedRealityActivity.lastLocation == null) {
                                return;
                            }
                            TripDatabase tripDatabase = augmentedRealityActivity.getDb();
                            PreferenceStore backgroundTask = UserPrefs.getInstance(augmentedRealityActivity.getApplicationContext());
                            int subjectId = backgroundTask.getInt(-1, "com.velbevik.pref.key.ar.subject");
                            // With no stored subject, the first subject on the map is looked up
                            // and saved, so later runs skip this query; a null or empty cursor
                            // stores -1 and the lookup repeats next time.
                            if (subjectId == -1) {
                                int storedSubjectId = -1;
                                try {
                                    Cursor subjectCursor = GuideSubjectItem.querySubjectsOnMap(tripDatabase);
                                    if (subjectCursor != null) {
                                        int firstSubjectId = -1;
                                        try {
                                            if (subjectCursor.moveToFirst()) {
                                                firstSubjectId = com.bumptech.glide.g_2.H("ZSUBJECT_ZIDMTRIP", subjectCursor);
                                            }
                                        } catch (Throwable th) {
                                            // The cursor is closed before rethrowing, and a close
                                            // failure is attached as suppressed, so the first
                                            // error is the one reported.
                                            try {
                                                subjectCursor.close();
                                            } catch (Throwable th2) {
                                                th.addSuppressed(th2);
                                            }
                                            throw th;
                                        }
                                        subjectCursor.close();
                                        storedSubjectId = firstSubjectId;
                                    }
                                } catch (Exception e) {
                                    // a failed lookup stores -1
                                }
                                UserPrefs.getInstance(augmentedRealityActivity.getApplicationContext()).putInt(storedSubjectId, "com.velbevik.pref.key.ar.subject");
                                subjectId = storedSubjectId;
                            }
                            // The query runs even when subjectId is still -1, using the same last
                            // location the distance filter below uses.
                            Cursor poiCursor = PointOfInterest2.queryNearbyPois(subjectId, null, new GeoCoordinate(augmentedRealityActivity.lastLocation), tripDatabase);
                            try {
                                Context applicationContext = augmentedRealityActivity.getApplicationContext();
                                // The loop also stops once the activity starts finishing, and a
                                // null cursor yields an empty marker list.
                                while (poiCursor != null && poiCursor.moveToNext() && !augmentedRealityActivity.isFinishing()) {
                                    PointOfInterest2 pointOfInterest;
                                    int poiSubjectId;
                                    Bitmap bitmap;
                                    try {
                                        pointOfInterest = PointOfInterest2.fromCursorDetailed(poiCursor);
                                        // Only POIs within the distance slider's range (metres) get a marker.
                                        if (pointOfInterest.distanceTo(new GeoCoordinate(augmentedRealityActivity.lastLocation)) > augmentedRealityActivity.distanceProgress) {
                                            // For example, with distanceProgress at 500, a point
                                            // 620 away is skipped and one 480 away is kept.
                                            continue;
                                        }
                                        poiSubjectId = pointOfInterest.subjectId;
                                        // Marker bitmaps are cached by subject id, so all points
                                        // sharing a subject reuse one image and it is drawn only
                                        // once.
                                        bitmap = (Bitmap) augmentedRealityActivity.cache.get(poiSubjectId);
                                    } catch (Exception e) {
                                        // unreadable rows are skipped
                                        continue;
                                    }
                                    if (bitmap == null) {
                                        try {
                                            int mainColor = pointOfInterest.mainColor;
                                            String symbol = pointOfInterest.symbol;
                                            // A missing bitmap is built from the point's main
                                            // colour and symbol, then cached for the next point
                                            // with that subject.
                                            bitmap = AugmentedRealityActivity.toBitmap(com.bumptech.glide.d_2.v(mainColor, symbol, null, applicationContext));
                                            augmentedRealityActivity.cache.put(poiSubjectId, bitmap);
                                        } catch (Exception e) {
                                            // rows without a marker image are skipped
                                            continue;
                                        }
                                    }
                                    try {
                                        MapMarker mapMarker = new MapMarker(pointOfInterest.title, pointOfInterest.b, pointOfInterest.a, bitmap, FontCache.loadFontFromAttr(R.style.Caption2, applicationContext));
                                        mapMarker.source = pointOfInterest;
                                        // Each marker is given the same lastLocation that was used
                                        // to filter it by distance.
                                        mapMarker.updateLocation(augmentedRealityActivity.lastLocation);
                                        arrayList.add(mapMarker);
                                    } catch (Exception e) {
                                        // the marker is left out
                                    }
                                }
                                // A list finished after the activity began closing is dropped,
                                // leaving the shared list empty.
                                if (!augmentedRealityActivity.isFinishing()) {
                                    MarkerSorter.items.addAll(arrayList);
                                }
                            } catch (Throwable th3) {
                                // On any failure in the loop the cursor is closed and the
                                // throwable rethrown; exceptions end at the outer catch, while
                                // errors reach run()'s catch.
                                if (poiCursor != null) {
                                    try {
                                        poiCursor.close();
                                    } catch (Throwable th4) {
                                        th3.addSuppressed(th4);
                                    }
                                }
                                throw th3;
                            }
                            if (poiCursor != null) {
                                poiCursor.close();
                            }
                        } catch (Exception unused) {
                        }
                    }
                    break;
                }
                case 2: {
                    BaseAugmentedActivity baseAugmentedActivity = (BaseAugmentedActivity) this.INSTANCE;
                    int initialState = BaseAugmentedActivity.INITIAL_STATE;
                    try {
                        // get() waits for the binding future; a failed or interrupted future means
                        // the camera is simply not bound.
                        baseAugmentedActivity.bindCamera((CameraProvider) baseAugmentedActivity.bindingFuture.get());
                    } catch (Exception unused) {
                    }
                    break;
                }
                case 7: {
                    ToggleState toggleState = (ToggleState) this.INSTANCE;
                    ((Context) toggleState.context).unregisterReceiver((BroadcastReceiver) toggleState.receiver);
                    break;
                }
                case 11:
                    ((ListDialog) this.INSTANCE).getClass();
                    break;
                case 16: {
                    TripCruiseExplorerMapActivity tripCruiseExplorerMapActivity = (TripCruiseExplorerMapActivity) this.INSTANCE;
                    int defaultFlag = TripCruiseExplorerMapActivity.DEFAULT_FLAG;
                    if (!tripCruiseExplorerMapActivity.isFinishing()) {
                        // A pager away from page 0 is moved back to it; one already there only has
                        // its adapter data refreshed.
                        if (tripCruiseExplorerMapActivity.viewBinding.galleryViewPager.getCurrentItem() != 0) {
                            tripCruiseExplorerMapActivity.viewBinding.galleryViewPager.setCurrentItem(0);
                        } else {
                            tripCruiseExplorerMapActivity.mapAdapter.notifyDataSetChanged();
                        }
                        // The page callback is registered after the reset, on each run that
                        // reaches this case.
                        tripCruiseExplorerMapActivity.viewBinding.galleryViewPager.registerOnPageChangeCallback(tripCruiseExplorerMapActivity.pageCallback);
                    }
                    break;
                }
                case 23: {
                    PoiCouponPagerFragment poiCouponPagerFragment = (PoiCouponPagerFragment) this.INSTANCE;
                    // Nothing runs once the fragment is unavailable.
                    if (!TripHelper.isFragmentUnavailable(poiCouponPagerFragment)) {
                        AppUtils.postTask(poiCouponPagerFragment.poiId, poiCouponPagerFragment.getContext());
                        (poiCouponPagerFragment.pagerLoader = TripDateViewModel.obtainFor(poiCouponPagerFragment.themeListener, poiCouponPagerFragment)).requestLocation(true, null, poiCouponPagerFragment.getArguments());
                    }
                    break;
                }
                case 24: {
                    // The target here is a ChangeObserver, and the fragment is its owner.
                    PoiCouponPagerFragment poiCouponPagerFragment2 = (PoiCouponPagerFragment) ((ChangeObserver) this.INSTANCE).owner;
                    if (!TripHelper.isFragmentUnavailable(poiCouponPagerFragment2)) {
                        ViewPager2 viewPager2 = poiCouponPagerFragment2.viewPager;
                        if (viewPager2 != null) {
                            // The limit is set only when it differs, keeping one page on each side
                            // of the current page alive.
                            if (viewPager2.getOffscreenPageLimit() != 1) {
                                poiCouponPagerFragment2.viewPager.setOffscreenPageLimit(1);
                            }
                            // The callback is registered only when the pager exists.
                            poiCouponPagerFragment2.viewPager.registerOnPageChangeCallback(poiCouponPagerFragment2.pageChangeCallback);
                        }
                    }
                    break;
                }
                case 27: {
                    VisitOrderSwitchDialog visitOrderSwitchDialog = (VisitOrderSwitchDialog) this.INSTANCE;
                    visitOrderSwitchDialog.getClass();
                    if (!TripHelper.isFragmentUnavailable(visitOrderSwitchDialog)) {
                        // Scrolls the dialog to the day held in tripOrder, skipped once the dialog
                        // is unavailable.
                        visitOrderSwitchDialog.scrollToDay(visitOrderSwitchDialog.tripOrder);
                    }
                    break;
                }
            }
        } catch (Throwable th) {
            // Checked exceptions leave run() without wrapping; the return type only lets this line
            // be written as a throw.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown as it is.
        throw (T) thrown;
    }
}
