package app.util3;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.lifecycle.z0_2;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.GuideAdsBinding;
import app.airport2.AirportCountdownTask;
import app.airport2.AirportGuideFragment2;
import app.auth.AuthFragment;
import app.camera.CameraSession;
import app.camera.Listener;
import app.camera.PendingQueue;
import app.camera.SessionState;
import app.camera.access.AvailabilityCallbackAdapter;
import app.camera.surface.SurfaceController;
import app.dispatch6.TaskHolder;
import app.dispatch7.WelmeRiaFragment;
import app.map.ui.AnnotationMapFragment;
import app.network.Connection;
import app.network.NetworkState;
import app.network.Samples;
import app.notification.dialog.NotificationCenterDialog;
import app.observe.Subscribable;
import app.parcel.ListHolder;
import app.playback.PlaybackListener;
import app.pool2.PoolHelper;
import app.prefs.UserPrefs;
import app.signal.SignalHolder;
import app.summary.ItemState;
import app.summary.SummaryFragment;
import app.support.TripHelper;
import app.text2.MultiTaskAdapter;
import app.tracking.Counter;
import app.tracking.Tracker;
import app.trips.TripListFragment;
import app.ui.ChangeObserver;
import tripsearch.SearchFragment2;
import ui.guidemap.GeofenceSettingsBinding;
import render.Renderer;
import androidx.camera.core.SurfaceOutput;
import androidx.camera.lifecycle.ProcessCameraProvider;
import render.Layer;

import com.velbevik.view.GuideAdsActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.waiting.DotProgressView;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.itinerary.userreview.UserReviewFragment;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;


import org.maplibre.android.snapshotter.MapSnapshotter;

/**
 * A Runnable whose kind selects one of many deferred actions. target must be of the type that kind
 * casts it to, or run throws ClassCastException.
 */
public final class DeferredTask implements Runnable {
    public final Object target;
    public final int kind;

    public DeferredTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * This constructor always sets kind 21; the string argument is not used.
     */
    public DeferredTask(MapSnapshotter target, String s) {
        this.kind = 21;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Simulates a tap (a down event, then an up event at 0,0) to focus the field, then
                // moves the cursor to the end. Any failure is swallowed so the task never throws.
                EditText et = (EditText) target;
                try {
                    ((EditText) et).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    ((EditText) et).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    ((EditText) et).setSelection(((EditText) et).getText().length());
                } catch (Exception e) {
                    // suppress
                }
                break;
            case 1:
                ((Tracker) target).monitor.stop();
                break;
            case 2:
                int pending = ((Counter) target).pending;
                ((Counter) target).pending = pending - 1;
                break;
            case 3:
                ((Renderer) target).dirty = true;
                ((Renderer) target).redraw();
                break;
            case 4:
                ((SurfaceOutput) target).close();
                break;
            case 5:
                // Clears every layer in the sources map. A null map does nothing.
                AbstractMap sources = (org.maplibre.android.style.sources.a_2) ((GuideAdsBinding)target).sources;
                if (sources != null) {
                    for (Layer layer : (Collection<Layer>) sources.values()) {
                        layer.clear();
                    }
                }
                break;
            case 6:
                // Releases the video surface of the view. The order matters: players are detached
                // first, then the SurfaceTexture and the Surface are released.
                SphericalGLSurfaceView view = (SphericalGLSurfaceView) target;
                Surface surface = view.t;
                if (surface != null) {
                    // Players stop using the Surface before it is released below, so none renders
                    // into a released surface.
                    for (PlaybackListener listener : (CopyOnWriteArrayList<PlaybackListener>) view.a) {
                        listener.player.setVideoOutput(null);
                    }
                }

                SurfaceTexture st = view.i;
                if (st != null) {
                    st.release();
                }

                if (surface != null) {
                    surface.release();
                }

                // Both fields are nulled, so a later run does not release the same objects again.
                view.i = null;
                view.t = null;
                break;
            case 7:
                ((WelmeRiaFragment)target).setMapEnabled(false);
                break;
            case 8:
                final AirportGuideFragment2 fragment = (AirportGuideFragment2) target;
                // Skipped once the fragment is unavailable. The countdown task is posted to its
                // activity's UI thread.
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    final Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new AirportCountdownTask(fragment, 0));
                    }
                }
                break;
            case 9:
                final TripListFragment tripListFragment = (TripListFragment) target;
                if (!TripHelper.isFragmentUnavailable(tripListFragment)) {
                    // Scroll position saved for this list, where 0 means none. It is applied only
                    // when positive and the adapter has items, then cleared so it is applied once.
                    final int position = UserPrefs.getInstance(tripListFragment.getContext()).getInt(0, tripListFragment.getScrollKey());
                    if (position > 0 && tripListFragment.adapter.getItemCount() > 0) {
                        tripListFragment.recyclerView.setSelectionNew(position);
                        UserPrefs.getInstance(tripListFragment.getContext()).clearPendingScroll(tripListFragment.getScrollKey());
                    }
                }
                break;
            case 10:
                ((SurfaceController)target).ready = true;
                ((SurfaceController)target).start();
                break;
            case 11:
                AbstractMap sources2 = (org.maplibre.android.style.sources.a_2) ((GeofenceSettingsBinding)target).sources;
                if (sources2 != null) {
                    for (Layer layer : (Collection<Layer>) sources2.values()) {
                        layer.clear();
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
            case 13:
                ((Subscribable)((TaskHolder)target).quaternary).subscribe(new MultiTaskAdapter((TaskHolder)target, 6));
                break;
            case 14:
                // owner must be an ItineraryLoadActivity. The progress view is hidden only while
                // that activity is still usable.
                final ItineraryLoadActivity loadActivity = (ItineraryLoadActivity) ((ChangeObserver)target).owner;
                if (!TripHelper.isFragmentActivityUnavailable(loadActivity)) {
                    ((DotProgressView) loadActivity.binding.progressView).setVisibility(View.GONE);
                }
                break;
            case 15:
                final UserReviewFragment reviewFragment = (UserReviewFragment) target;
                reviewFragment.getClass();
                // refreshLayout may be null, so it is checked along with the fragment state.
                if (!TripHelper.isFragmentUnavailable(reviewFragment) && reviewFragment.refreshLayout != null) {
                    reviewFragment.refreshLayout.setRefreshing(false);
                }
                break;
            case 16:
                final RecyclerView recyclerView = ((SearchFragment2)target).recyclerView;
                // Nothing runs when p0 is empty. assertNotInLayoutOrScroll throws if a layout or
                // scroll is in progress, so this must not run from inside one.
                if (recyclerView.p0.size() != 0) {
                    final RecyclerView.LayoutManager layout = recyclerView.n0_3;
                    if (layout != null) {
                        layout.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");
                    }
                    recyclerView.U();
                    recyclerView.requestLayout();
                }
                break;
            case 17:
                ((ListHolder)target).clear();
                break;
            case 18:
                final GuideAdsActivity adsActivity = (GuideAdsActivity) target;
                if (!adsActivity.isFinishing()) {
                    // A finishing activity is left alone. With KY_AUTO_CLOSE it just closes;
                    // otherwise it opens the itinerary.
                    if (adsActivity.getIntent().getBooleanExtra("KY_AUTO_CLOSE", false)) {
                        adsActivity.finish();
                    } else {
                        ItineraryActivity.start(adsActivity, true);
                    }
                }
                break;
            case 19:
                ((SummaryFragment) TripHelper.getViewModelForActivity(SummaryFragment.class, ((AuthFragment) target).getActivity())).update(new ItemState(3, null, 0));
                break;
            case 20:
                ((NotificationCenterDialog)target).getClass();
                // Runs only while the dialog is usable and its binding exists. The progress view
                // is always hidden in that case.
                if (!TripHelper.isFragmentUnavailable((NotificationCenterDialog)target) && ((NotificationCenterDialog)target).binding != null) {
                    boolean b = ((NotificationCenterDialog)target).adapter != null && ((NotificationCenterDialog)target).adapter.getItemCount() > 0;
                    ((IconTextView) ((NotificationCenterDialog)target).binding.emptyIcon).setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                    ((LinearLayout) ((NotificationCenterDialog)target).binding.contentLayout).setVisibility(b ? View.GONE : View.VISIBLE);
                    ((DotProgressView) ((NotificationCenterDialog)target).binding.progressView).setVisibility(View.GONE);
                }
                break;
            case 21:
                ((MapSnapshotter)target).getClass();
                break;
            case 22:
                ((CameraDevice)target).close();
                break;
            case 23:
                // Nothing happens when b is set. mayRetry is true while the session is in either
                // reopening state.
                final z0_2 quirkCloseTimeout = (z0_2) target;
                if (!quirkCloseTimeout.b) {
                    boolean mayRetry = ((CameraSession)quirkCloseTimeout.d).stateMachine.current == SessionState.REOPENING || ((CameraSession)quirkCloseTimeout.d).stateMachine.current == SessionState.REOPENING_QUIRK;
                    PoolHelper.setDone(mayRetry, null);
                    // The session is reopened if it still has a surface, and closed otherwise.
                    if (((CameraSession)quirkCloseTimeout.d).hasSurface()) {
                        ((CameraSession)quirkCloseTimeout.d).stateMachine.reopen(true);
                    } else {
                        ((CameraSession)quirkCloseTimeout.d).stateMachine.close(true);
                    }
                }
                break;
            case 24:
                PendingQueue pendingQueue = (PendingQueue)target;
                // pending is read and flushed only under lock, so no other holder of the lock sees
                // it half-flushed.
                synchronized (pendingQueue.lock) {
                    if (!pendingQueue.pending.isEmpty()) {
                        try {
                            pendingQueue.flush(pendingQueue.pending);
                        } finally {
                            // Cleared in finally, so a flush that throws does not leave the same
                            // items to be flushed again.
                            pendingQueue.pending.clear();
                        }
                    }
                }
                break;
            case 25: {
                // Listeners run in insertion order, and each is passed itself. The set must not
                // change during this loop, or the iterator throws ConcurrentModificationException.
                Iterator listeners = ((LinkedHashSet)target).iterator();

                while(listeners.hasNext()) {
                    final Listener listener = (Listener)listeners.next();
                    listener.getClass();
                    listener.dispatch(listener);
                }
                break;
            }
            case 26:
                // Nothing happens once ref no longer yields a Connection.
                Connection connection = (Connection)((SignalHolder)target).ref.get();
                if (connection != null) {
                    int netType = ((SignalHolder)target).source.value();
                    NetworkState state = connection.state;
                    synchronized(state) {
                        int prev = state.lastType;
                        // Once a non-zero type is stored, later updates are dropped unless forced
                        // is set.
                        if (prev != 0 && !state.forced) {
                            return;
                        }
                        // The same type with a known country is a no-op.
                        if (prev == netType && state.countryCode != null) {
                            // no change
                            return;
                        }

                        state.lastType = netType;

                        // Types 0, 1 and 8 only record the type. No country lookup or sample
                        // follows.
                        if (netType == 1 || netType == 0 || netType == 8) {
                            // these network types only update the stored type
                            return;
                        }

                        // detect country
                        if (state.countryCode == null) {
                            // The country is looked up only once per state. The network's ISO code
                            // is tried first, and the default locale's country is used when that
                            // code is absent or empty.
                            Context context1 = state.context;
                            String countryCode = null;
                            if (context1 != null) {
                                TelephonyManager telm = (TelephonyManager) context1.getSystemService(Context.TELEPHONY_SERVICE);
                                if (telm != null) {
                                    String networkCountry = telm.getNetworkCountryIso();
                                    if (!TextUtils.isEmpty(networkCountry)) {
                                        countryCode = com.bumptech.glide.d_2.n0(networkCountry);
                                    }
                                }
                            }
                            if (countryCode == null) {
                                countryCode = com.bumptech.glide.d_2.n0(Locale.getDefault().getCountry());
                            }

                            state.countryCode = countryCode;
                        }

                        int categoryId = state.mapType(netType);
                        state.lastMapped = categoryId;

                        state.clock.getClass();
                        long currentTime = SystemClock.elapsedRealtime();
                        // Despite the name, this is milliseconds since lastUpdate. For example,
                        // two updates 1500 ms apart pass 1500. Before any sample it is 0.
                        int bandwidthKbps = state.sampleCount > 0 ? (int)(currentTime - state.lastUpdate) : 0;
                        long bytesInWindow = state.bytesInWindow;
                        state.recordSample(bandwidthKbps, bytesInWindow, state.lastMapped);
                        state.lastUpdate = currentTime;
                        // After recording, the byte counters and the sample window are reset, so
                        // the next sample starts empty. index goes back to -1 with count 0.
                        state.bytesInWindow = 0L;
                        state.txBytes = 0L;
                        state.rxBytes = 0L;
                        Samples samples = state.samples;
                        samples.entries.clear();
                        samples.index = -1;
                        samples.count = 0;
                        samples.peak = 0;
                    }
                }
                break;
            case 27:
                ((AnnotationMapFragment)target).setMapEnabled(false);
                break;

            case 28:
                final AvailabilityCallbackAdapter callbackAdapter = (AvailabilityCallbackAdapter) target;
                callbackAdapter.callback.onCameraAccessPrioritiesChanged();
                break;

            default:
                // Unbinds all use cases of the camera provider; the provider asserts the main
                // thread itself.
                ((ProcessCameraProvider) target).unbindAll();
                break;
        }
    }
}
