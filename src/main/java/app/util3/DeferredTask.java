/*
 * Runnable that performs one of many small UI, camera or map actions on a target object, chosen by
 * the integer kind fixed at construction. run casts target to the type that kind expects, so a
 * kind paired with the wrong target fails with ClassCastException when the task runs. Several
 * kinds first check through TripHelper that their fragment or activity is still usable, because
 * the task may run after it has gone away. Kinds without their own case fall to the default, which
 * treats the target as a ProcessCameraProvider.
 */
package app.util3;

import android.app.Activity;
import android.hardware.camera2.CameraDevice;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.airport2.AirportCountdownTask;
import app.airport2.AirportGuideFragment2;
import app.auth.AuthFragment;
import app.dispatch7.WelmeRiaFragment;
import app.map.ui.AnnotationMapFragment;
import app.notification.dialog.NotificationCenterDialog;
import app.parcel.ListHolder;
import app.prefs.UserPrefs;
import app.summary.ItemState;
import app.summary.SummaryFragment;
import app.support.TripHelper;
import app.trips.TripListFragment;
import app.ui.ChangeObserver;
import tripsearch.SearchFragment2;
import androidx.camera.core.SurfaceOutput;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.velbevik.view.GuideAdsActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.waiting.DotProgressView;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.itinerary.userreview.UserReviewFragment;



import org.maplibre.android.snapshotter.MapSnapshotter;

public final class DeferredTask implements Runnable {
    public final Object target;
    /**
     * Values handled by their own case in run are 0, 4, 7 to 9, 12, 14 to 22 and 27; any other
     * value reaches the default case.
     */
    public final int kind;

    public DeferredTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind 21 for a map snapshotter target.
     */
    public DeferredTask(MapSnapshotter target, String s) {
        this.kind = 21;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            // Sends a down then up touch at the view's top-left corner to act as a tap, then moves
            // the cursor to the end; text "abc" puts it at position 3. Any exception is swallowed.
            case 0:
                EditText et = (EditText) target;
                try {
                    ((EditText) et).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    ((EditText) et).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    ((EditText) et).setSelection(((EditText) et).getText().length());
                } catch (Exception e) {
                    // suppress
                }
                break;
            // Closes the camera surface output handed to this task.
            case 4:
                ((SurfaceOutput) target).close();
                break;
            // Kinds 7 and 27 both turn the map off on their fragment.
            case 7:
                ((WelmeRiaFragment)target).setMapEnabled(false);
                break;
            // The countdown task goes to the UI thread only while the fragment is usable and still
            // attached to an activity.
            case 8:
                final AirportGuideFragment2 fragment = (AirportGuideFragment2) target;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    final Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new AirportCountdownTask(fragment, 0));
                    }
                }
                break;
            // Restores a saved list position once: it is applied and then cleared only when above
            // 0 and the adapter has items, so an empty list keeps the stored position for a later
            // run.
            case 9:
                final TripListFragment tripListFragment = (TripListFragment) target;
                if (!TripHelper.isFragmentUnavailable(tripListFragment)) {
                    final int position = UserPrefs.getInstance(tripListFragment.getContext()).getInt(0, tripListFragment.getScrollKey());
                    if (position > 0 && tripListFragment.adapter.getItemCount() > 0) {
                        tripListFragment.recyclerView.setSelectionNew(position);
                        UserPrefs.getInstance(tripListFragment.getContext()).clearPendingScroll(tripListFragment.getScrollKey());
                    }
                }
                break;
            case 12:
                // Recreates an activity, but never one that is already finishing; the support
                // library works around the platform recreate on the versions that need it.
                final Activity activityToRecreate = ((Activity) target);
                if (!activityToRecreate.isFinishing()) {
                    androidx.core.app.ActivityCompat.recreate(activityToRecreate);
                }
                break;
            // The target is a ChangeObserver; its owner is the load activity whose progress
            // indicator is hidden.
            case 14:
                final ItineraryLoadActivity loadActivity = (ItineraryLoadActivity) ((ChangeObserver)target).owner;
                if (!TripHelper.isFragmentActivityUnavailable(loadActivity)) {
                    ((DotProgressView) loadActivity.binding.progressView).setVisibility(View.GONE);
                }
                break;
            // Stops the refresh indicator only while the fragment is usable and its refresh layout
            // exists.
            case 15:
                final UserReviewFragment reviewFragment = (UserReviewFragment) target;
                reviewFragment.getClass();
                if (!TripHelper.isFragmentUnavailable(reviewFragment) && reviewFragment.refreshLayout != null) {
                    reviewFragment.refreshLayout.setRefreshing(false);
                }
                break;
            case 16:
                final RecyclerView recyclerView = ((SearchFragment2)target).recyclerView;
                // Nothing runs without item decorations. This throws if a layout or scroll is in
                // progress, so it must not run from inside one.
                if (recyclerView.getItemDecorationCount() != 0) {
                    recyclerView.invalidateItemDecorations();
                }
                break;
            case 17:
                ((ListHolder)target).clear();
                break;
            // Does nothing once the activity is finishing; otherwise a KY_AUTO_CLOSE extra of true
            // closes it, and a false or absent extra opens the itinerary.
            case 18:
                final GuideAdsActivity adsActivity = (GuideAdsActivity) target;
                if (!adsActivity.isFinishing()) {
                    if (adsActivity.getIntent().getBooleanExtra("KY_AUTO_CLOSE", false)) {
                        adsActivity.finish();
                    } else {
                        ItineraryActivity.start(adsActivity, true);
                    }
                }
                break;
            // Pushes an ItemState to the SummaryFragment-typed model that TripHelper returns for
            // the auth fragment's activity.
            case 19:
                ((SummaryFragment) TripHelper.getViewModelForActivity(SummaryFragment.class, ((AuthFragment) target).getActivity())).update(new ItemState(3, null, 0));
                break;
            // With at least one item, the uptimeMillis view shows and the autoMetadata layout is
            // removed; a null or empty adapter does the reverse, with INVISIBLE keeping the hidden
            // view's space. The progress view is hidden in both cases.
            case 20:
                ((NotificationCenterDialog)target).getClass();
                if (!TripHelper.isFragmentUnavailable((NotificationCenterDialog)target) && ((NotificationCenterDialog)target).binding != null) {
                    boolean b = ((NotificationCenterDialog)target).adapter != null && ((NotificationCenterDialog)target).adapter.getItemCount() > 0;
                    ((IconTextView) ((NotificationCenterDialog)target).binding.uptimeMillis).setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                    ((LinearLayout) ((NotificationCenterDialog)target).binding.autoMetadata).setVisibility(b ? View.GONE : View.VISIBLE);
                    ((DotProgressView) ((NotificationCenterDialog)target).binding.sourceCode).setVisibility(View.GONE);
                }
                break;
            case 21:
                ((MapSnapshotter)target).getClass();
                break;
            case 22:
                ((CameraDevice)target).close();
                break;
            case 27:
                ((AnnotationMapFragment)target).setMapEnabled(false);
                break;

            default:
                // Unbinds all use cases of the camera provider; the provider asserts the main
                // thread itself.
                ((ProcessCameraProvider) target).unbindAll();
                break;
        }
    }
}
