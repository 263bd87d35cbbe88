package app.guides2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.ui.PlayerView;

import app.accessibility.CollectionItemInfoCompat;
import androidx.viewbinding.ViewBinding;
import callbacks.ResultCallback;
import checks.Preconditions;

import com.globus.avalon.guides.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.velbevik.view.component.CircleIconSubjectTextView;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.EditTextViewOnly;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.container.GuidesActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;
import com.zentatec.ngx.SKCoordinate;

import core.CoreUtils;

import app.database.TripDatabase;

import db.PermissionCallback;

import app.guide.DeepLinkHandler;

import document.DocumentAudioFragment;
import document.DocumentVideoFragment;

import app.document.model.DocumentItem;

import drawable.ResourceWrapper;

import events.EventBus;

import app.trip2.FlightDialogFragment;

import font.TypefaceHolder;

import futures.FutureChain;
import futures.ListFuture;
import futures.SqlFormatter;

import geo.GeoCoordinate;
import geo.GeoPointZoom;

import app.guide.ui.ItemViewHolder;

import app.ui.panel.GuidePanelListFragment;

import app.image.ImageViewController;

import insets.InsetsImpl;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import insets.ViewTags;

import fenvoLio.TripItemViewHolder;

import app.journal.ui.JournalMediaViewHolder;

import document.ErrorOverlayBinding;

import app.link.DocumentOpener;

import app.location.LocationListener;

import app.location5.LocationFlowCallbacks;

import media.PlaybackControl;

import accessibility.AccessibilityActionArgs;


import app.network.ApiResponse;

import app.notification.dialog.NotificationCenterDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import options.Options;

import org.json.JSONObject;
import org.maplibre.android.http.NativeHttpRequest;
import org.maplibre.android.location.s_2;
import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.Projection;

import dorrivo.PictureViewHolder;

import app.playback.ToggleState;

import app.poi2.JournalQueries;

import pool.ArrayPool;

import app.prefs.UserPrefs;



import app.registration.RegisterGuideDialog;

import resource.Resource;

import settings.PrefsFactory;

import app.common.source.ItemSource;


import app.support.TripHelper;

import app.sync.SyncTask;
import tracking.TrackingListener;

import app.util2.TripUtils;

import talbevo.TalbeVoImageFragment;

import taltanix.TaltaNixDialog;

import ui.ViewCallbacks;

import app.util3.AnalyticsLogger;
import app.util3.AnalyticsLogger2;
import util.AppUtils;

import app.widget.ImageLoadCallback;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;

import javax.net.ssl.SSLException;

/**
 * Shared callback implementation; {@code type} selects which behaviour applies to {@code target}.
 */
public final class TypedHolder implements ImageLoadCallback, CallbackToFutureAdapter.Resolver, ViewCallbacks, ResultCallback, Projection, ItemSource, OnApplyWindowInsetsListener, TrackingListener, ViewBinding, Callback, LocationListener, LocationFlowCallbacks, PermissionCallback, SyncTask {
    public Object target;
    /**
     * The type code fixes the target's class, and every switch casts by it: 0 BaseStoreFragment, 1
     * FutureChain, 4 TripItemViewHolder, 5 PictureViewHolder, 7 CollectionItemInfoCompat, 10
     * ItemViewHolder, 11 RegisterGuideDialog, 12 ToggleState, 14 JournalMediaViewHolder, 17
     * CircleIconSubjectTextView, 18 NativeHttpRequest, 21 TalbeVoImageFragment and 24
     * DocumentAudioFragment. Default branches differ per method, so a holder must only receive the
     * callbacks its type expects.
     */
    public final int type;

    public TypedHolder(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    /**
     * The view is inflated without attaching, so the parent only supplies layout params; a null
     * result throws "rootView".
     */
    public static TypedHolder inflateAroundSubject(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.guide_browser_around_subject, parent, false);
        if (view != null) {
            return new TypedHolder((CircleIconSubjectTextView) view, 17);
        }
        throw new NullPointerException("rootView");
    }

    private final void reset() {
    }

    private final void release() {
    }

    private final void onRequestFailed(Call call, IOException e) {
    }

    @Override
    public boolean contains(Object obj) {
        switch (this.type) {
            case 11:
                ApiResponse apiResponse = (ApiResponse) obj;
                RegisterGuideDialog registerGuideDialog = (RegisterGuideDialog) this.target;
                if (TripHelper.isFragmentUnavailable(registerGuideDialog)) {
                    return false;
                }
                try {
                    // A null response skips the user messages but still logs the "failed" sign-up
                    // event below.
                    if (apiResponse != null) {
                        if (apiResponse.isHttpOk()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", "success");
                            AnalyticsLogger.logEvent2(registerGuideDialog.getContext(), "sign_up", bundle);
                            AccessibilityActionArgs.showToast(R.string.Thank_you_for_registering, registerGuideDialog.getActivity(), 0);
                            FragmentActivity activity = registerGuideDialog.getActivity();
                            int i = GuidesActivity.defaultValue;
                            TripHelper.isActivityUnavailable(activity);
                        } else if (AppUtils.isBlank((String) apiResponse.data)) {
                            // The registration error toast is shown only when this check returns
                            // true.
                            if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, registerGuideDialog)) {
                                AccessibilityActionArgs.showToast(R.string.An_error_occurred_during__registration, registerGuideDialog.getActivity(), 1);
                            }
                        } else {
                            com.bumptech.glide.d_2.Z(registerGuideDialog.getActivity().getString(R.string.An_error_has_occurred), (String) apiResponse.data, registerGuideDialog.getActivity());
                        }
                    }
                    if (apiResponse == null || !apiResponse.isHttpOk()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("result", "failed");
                        AnalyticsLogger.logEvent2(registerGuideDialog.getContext(), "sign_up", bundle);
                    }
                } catch (Exception ignored) {
                    // the form is re-enabled below either way
                } finally {
                    // The finally block re-enables the form even after a swallowed exception, but
                    // only while the dialog is still attached.
                    if (!TripHelper.isFragmentUnavailable(registerGuideDialog)) {
                        ((EditTextFrameLayout) registerGuideDialog.binding.firstNameInput).setEnabled(true);
                        ((EditTextFrameLayout) registerGuideDialog.binding.lastNameInput).setEnabled(true);
                        ((EditTextFrameLayout) registerGuideDialog.binding.emailInput).setEnabled(true);
                        ((CheckBox) registerGuideDialog.binding.optInCheckBox).setEnabled(true);
                        ((EditTextViewOnly) registerGuideDialog.binding.countryInput).setEnabled(true);
                        ((EditTextFrameLayout) registerGuideDialog.binding.companyInput).setEnabled(true);
                    }
                }
                // Every branch returns false; the result only triggers UI side effects.
                return false;
            case 21:
                DocumentOpener documentOpener = (DocumentOpener) obj;
                TalbeVoImageFragment talbeVoImageFragment = (TalbeVoImageFragment) this.target;
                // The error view is shown after handing off to the opener, so it stays visible
                // when the user returns.
                if (!TripHelper.isFragmentUnavailable(talbeVoImageFragment)) {
                    documentOpener.startIntentOrFallback(talbeVoImageFragment.getActivity());
                    talbeVoImageFragment.errorView.setVisibility(0);
                }
                return false;
            case 24:
                DocumentOpener documentOpener2 = (DocumentOpener) obj;
                DocumentAudioFragment documentAudioFragment = (DocumentAudioFragment) this.target;
                if (!TripHelper.isFragmentUnavailable(documentAudioFragment)) {
                    documentOpener2.startIntentOrFallback(documentAudioFragment.getActivity());
                    documentAudioFragment.errorView.setVisibility(0);
                }
                return false;
            default:
                DocumentOpener documentOpener3 = (DocumentOpener) obj;
                DocumentVideoFragment documentVideoFragment = (DocumentVideoFragment) this.target;
                // The player is shown and the overlay hidden before play(). When the view has no
                // player yet, only the visibility changes.
                if (!TripHelper.isFragmentUnavailable(documentVideoFragment)) {
                    ((PlayerView) documentVideoFragment.binding.thirdChild).setVisibility(0);
                    ((ConstraintLayout) ((ErrorOverlayBinding) documentVideoFragment.binding.secondChild).rootLayout).setVisibility(8);
                    PlaybackControl player = ((PlayerView) documentVideoFragment.binding.thirdChild).getPlayer();
                    if (player != null) {
                        player.play();
                    }
                }
                return false;
        }
    }

    @Override
    public void clear2() {
        switch (this.type) {
            // Disables the registration fields; contains() with type 11 re-enables them in its
            // finally block.
            case 11:
                RegisterGuideDialog registerGuideDialog = (RegisterGuideDialog) this.target;
                ((EditTextFrameLayout) registerGuideDialog.binding.firstNameInput).setEnabled(false);
                ((EditTextFrameLayout) registerGuideDialog.binding.lastNameInput).setEnabled(false);
                ((EditTextFrameLayout) registerGuideDialog.binding.emailInput).setEnabled(false);
                ((CheckBox) registerGuideDialog.binding.optInCheckBox).setEnabled(false);
                ((EditTextViewOnly) registerGuideDialog.binding.countryInput).setEnabled(false);
                ((EditTextFrameLayout) registerGuideDialog.binding.companyInput).setEnabled(false);
                return;
            case 21:
                ((TalbeVoImageFragment) this.target).errorView.setVisibility(8);
                return;
            case 24:
                ((DocumentAudioFragment) this.target).errorView.setVisibility(8);
                return;
            default:
                DocumentVideoFragment documentVideoFragment = (DocumentVideoFragment) this.target;
                // The file name is appended to the action tag, so each re-download is logged per
                // file.
                AnalyticsLogger2.logUserAction(documentVideoFragment.getContext(), "re-download-4:" + documentVideoFragment.args.imageFileName);
                return;
        }
    }

    @Override
    public void onLoadStart() {
        switch (this.type) {
            case 0:
                ((BaseStoreFragment) this.target).loading = true;
                return;
            case 4:
                return;
            case 5:
                ((PictureViewHolder) this.target).loaded = true;
                return;
            // Type 12 falls through to type 10's return after setting the flag.
            case 12:
                ((ToggleState) this.target).defaultShown = true;
            case 10:
                return;
            case 14:
                ((JournalMediaViewHolder) this.target).imageHolder.setVisibility(0);
                return;
            default:
                // The photo is shown only while the fragment is attached and the view exists.
                FlightDialogFragment flightDialogFragment = (FlightDialogFragment) this.target;
                if (TripHelper.isFragmentUnavailable(flightDialogFragment)) {
                    return;
                }
                ImageViewController imageViewController = flightDialogFragment.arrivalGuidePhoto;
                if (imageViewController != null) {
                    imageViewController.setVisibility(0);
                }
                return;
        }
    }

    @Override
    public void onResult(DeepLinkHandler deepLinkHandler) {
        TripActivity tripActivity = (TripActivity) this.target;
        // A finishing activity ignores the deep link rather than acting on it.
        if (tripActivity.isFinishing()) {
            return;
        }
        deepLinkHandler.handleLink(false, tripActivity);
    }

    @Override
    public void onItemsLoaded(int i, ArrayList arrayList) {
        TripActivity tripActivity = (TripActivity) this.target;
        // The menu dialog is not shown once the activity is finishing.
        if (tripActivity.isFinishing()) {
            return;
        }
        TaltaNixDialog.showTabDialog(i, arrayList, false, tripActivity.getSupportFragmentManager());
    }

    @Override
    public Resource transcode(Resource resource, Options options) {
        Resources resources = (Resources) this.target;
        // A null resource is passed through as null rather than wrapped.
        if (resource == null) {
            return null;
        }
        return new ResourceWrapper(resources, resource);
    }

    public GeoCoordinate screenToGeo(int x, int y) {
        MapView mapView = (MapView) this.target;
        // Returns null until the view has a non-zero size, because the centre offset would
        // otherwise be meaningless.
        if (mapView.getWidth() <= 0 || mapView.getHeight() <= 0) {
            return null;
        }
        GeoPointZoom geoPointZoomC = mapView.getMapViewPosition().c();
        byte b2 = geoPointZoomC.zoomLevel;
        SKCoordinate geoPoint = geoPointZoomC.geoPoint;
        // World-pixel position of the view's top-left corner: the centre's pixel minus half the
        // view size. For a 1080-pixel-wide view, the shift is 540 pixels.
        double dX = CoreUtils.longitudeToPixelX(geoPoint.a, b2) - (mapView.getWidth() >> 1);
        double dY = CoreUtils.latitudeToPixelY(geoPoint.b, b2) - (mapView.getHeight() >> 1);
        try {
            double d = dX + x;
            GeoCoordinate geoCoordinate = new GeoCoordinate(CoreUtils.pixelYToLatitude(dY + y, b2), CoreUtils.pixelXToLongitude(d, b2));
            // These two flags record whether the world x coordinate fell beyond the map's right
            // edge or left of zero at this zoom. The coordinate itself is still returned in both
            // cases.
            geoCoordinate.isSet = d > CoreUtils.getMapSize(b2);
            geoCoordinate.isDefault = d < 0.0d;
            return geoCoordinate;
        } catch (Exception unused) {
            return null;
        }
    }

    public void handleRequestError(Call call, Exception exc) {
        String message = exc.getMessage() != null ? exc.getMessage() : "Error processing the request";
        // Classification order matters: connection-level failures map to 0, InterruptedIOException
        // (which includes socket timeouts) maps to 1, and anything else maps to 2. For example,
        // UnknownHostException gives 0, logged as a "connection" error at level 4.
        int i = ((((exc instanceof NoRouteToHostException) || (exc instanceof UnknownHostException)) || (exc instanceof SocketException)) || (exc instanceof ProtocolException)) || (exc instanceof SSLException) ? 0 : exc instanceof InterruptedIOException ? 1 : 2;
        if (call != null && call.request() != null) {
            String urlDetail = call.request().a.h;
            String str = i == 1 ? "temporary" : i == 0 ? "connection" : "permanent";
            // The log level follows the category: temporary logs at 3, connection at 4 and
            // permanent at 5. Logging is skipped without a call, but the target is notified either
            // way.
            CoreUtils.logHttpRequest(i == 1 ? 3 : i == 0 ? 4 : 5, SqlFormatter.concat("Request failed due to a ", str, " error: ", message, " "));
        }
        NativeHttpRequest nativeHttpRequest = (NativeHttpRequest) this.target;
        nativeHttpRequest.handleFailure(i, message);
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        // -2 is WRAP_CONTENT for both the width and the height.
        return new ViewGroup.LayoutParams(-2, -2);
    }

    @Override
    public void startLoading() {
        GuidePanelListFragment guidePanelListFragment = (GuidePanelListFragment) this.target;
        // The loading state is only touched while the fragment is attached.
        if (TripHelper.isFragmentUnavailable(guidePanelListFragment)) {
            return;
        }
        ((WaitingButton) guidePanelListFragment.binding.actionButton).showLoading();
    }

    @Override
    public int getHeight() {
        return ((ExtendedFloatingActionButton) this.target).getMeasuredHeight();
    }

    @Override
    public int getPaddingEnd() {
        return ((ExtendedFloatingActionButton) this.target).Q0;
    }

    @Override
    public int getPaddingStart() {
        return ((ExtendedFloatingActionButton) this.target).P0;
    }

    @Override
    public View getRoot() {
        return (CircleIconSubjectTextView) this.target;
    }

    @Override
    public int getWidth() {
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.target;
        // Replaces the view's current start and end padding with the values reported by
        // getPaddingStart and getPaddingEnd here. For example, a measured width of 200 with
        // padding 16+16 and P0=Q0=24 gives 200-32+48=216.
        return (extendedFloatingActionButton.getMeasuredWidth() - extendedFloatingActionButton.getPaddingStart()) - extendedFloatingActionButton.getPaddingEnd() + extendedFloatingActionButton.P0 + extendedFloatingActionButton.Q0;
    }

    @Override
    public void applyFont(Typeface typeface) {
        TypefaceHolder typefaceHolder = (TypefaceHolder) this.target;
        // A refresh happens only when the typeface actually changed.
        if (typefaceHolder.applyTypeface(typeface)) {
            typefaceHolder.refresh(false);
        }
    }

    /**
     * Every branch returns false. Type 0 only clears the loading flag that onLoadStart set.
     */
    @Override
    public boolean cancelLoad() {
        int type = this.type;
        if (type != 0) {
            if (type == 4) {
                ImageViewController imageViewController = ((TripItemViewHolder) this.target).photo;
                imageViewController.clearImage();
                imageViewController.setVisibility(0);
                imageViewController.setBackgroundRes(R.drawable.default_destination_bkg);
                return false;
            }
            if (type == 5) {
                ((PictureViewHolder) this.target).loaded = false;
                return false;
            }
            if (type == 10) {
                ImageViewController imageViewController2 = (ImageViewController) ((ItemViewHolder) this.target).secondaryView;
                imageViewController2.setVisibility(0);
                imageViewController2.setBackgroundRes(R.drawable.default_destination_bkg);
                return false;
            }
            if (type == 12) {
                ToggleState toggleState = (ToggleState) this.target;
                // Only the accommodation category shows a fallback image on failure; other
                // categories just clear defaultShown.
                if ("accommodation".equalsIgnoreCase((String) toggleState.category)) {
                    toggleState.defaultShown = true;
                    ((ImageViewController) toggleState.imageController).showDefaultImage();
                } else {
                    toggleState.defaultShown = false;
                }
                return false;
            }
            if (type == 14) {
                ((JournalMediaViewHolder) this.target).clearImage();
                return false;
            }
            // Fallback for other types: hides the arrival photo on failure, mirroring onLoadStart,
            // which shows it.
            FlightDialogFragment flightDialogFragment = (FlightDialogFragment) this.target;
            if (TripHelper.isFragmentUnavailable(flightDialogFragment)) {
                return false;
            }
            ImageViewController imageViewController3 = flightDialogFragment.arrivalGuidePhoto;
            if (imageViewController3 != null) {
                imageViewController3.setVisibility(8);
            }
            return false;
        }
        ((BaseStoreFragment) this.target).loading = false;
        return false;
    }

    @Override
    public boolean isEmpty() {
        switch (this.type) {
            case 11:
                RegisterGuideDialog registerGuideDialog = (RegisterGuideDialog) this.target;
                int length = ((EditTextFrameLayout) registerGuideDialog.binding.firstNameInput).getText().toString().length();
                boolean z = false;
                // Fields are checked in a fixed order, and only the first failing one gets an
                // error; the method then returns false. Name, last name and company need at least
                // 1 character, the password at least 8, and the email at least 2 characters before
                // its format is checked.
                if (length < 1) {
                    ((EditTextFrameLayout) registerGuideDialog.binding.firstNameInput).setError(registerGuideDialog.getString(R.string.Please_fill_every_fields));
                } else if (((EditTextFrameLayout) registerGuideDialog.binding.lastNameInput).getText().toString().length() < 1) {
                    ((EditTextFrameLayout) registerGuideDialog.binding.lastNameInput).setError(registerGuideDialog.getString(R.string.Please_fill_every_fields));
                } else if (((EditTextFrameLayout) registerGuideDialog.binding.passwordInput).getText().toString().length() < 8) {
                    ((EditTextFrameLayout) registerGuideDialog.binding.passwordInput).setError(registerGuideDialog.getString(R.string.You_must_provide_a_valid_password_with_at_least_8_characters));
                } else if (((EditTextFrameLayout) registerGuideDialog.binding.companyInput).getText().toString().length() < 1) {
                    ((EditTextFrameLayout) registerGuideDialog.binding.companyInput).setError(registerGuideDialog.getString(R.string.Please_fill_every_fields));
                } else if (((EditTextFrameLayout) registerGuideDialog.binding.emailInput).getText().toString().length() < 2) {
                    ((EditTextFrameLayout) registerGuideDialog.binding.emailInput).setError(registerGuideDialog.getString(R.string.Please_fill_every_fields));
                } else if (!AppUtils.isValidEmail(((EditTextFrameLayout) registerGuideDialog.binding.emailInput).getText().toString())) {
                    ((EditTextFrameLayout) registerGuideDialog.binding.emailInput).setError(registerGuideDialog.getString(R.string.Please_enter_a_valid_email));
                } else {
                    // Only when every field passes does the result depend on the connectivity
                    // check.
                    z = com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in, registerGuideDialog);
                }
                return z;
            // Document types have no validation and always pass.
            case 21:
                return true;
            case 24:
                return true;
            default:
                return true;
        }
    }

    @Override
    public void startLoadingFinished() {
        GuidePanelListFragment guidePanelListFragment = (GuidePanelListFragment) this.target;
        // The splash screen opens only if the fragment is still attached when loading ends.
        if (TripHelper.isFragmentUnavailable(guidePanelListFragment)) {
            return;
        }
        ((WaitingButton) guidePanelListFragment.binding.actionButton).hideLoading();
        guidePanelListFragment.getContext();
        app.navigation2.AppUtils.openSplashScreen(guidePanelListFragment.getActivity());
    }

    @Override
    public void onStart() {
        ((NotificationCenterDialog) this.target).refreshAlarmSwitch();
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.type) {
            case 1:
                FutureChain futureChain = (FutureChain) this.target;
                // A completer may be attached only once; a second attach fails the state check.
                // The returned string is only a debug label.
                Preconditions.checkState(futureChain.result == null, "The result can only set once!");
                futureChain.result = completer;
                return "FutureChain[" + futureChain + "]";
            default:
                ListFuture listFuture = (ListFuture) this.target;
                Preconditions.checkState(listFuture.result == null, "The result can only set once!");
                listFuture.result = completer;
                return "ListFuture[" + this + "]";
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        InsetsImpl impl = insets.impl;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        // Work runs only when the insets differ from the last ones applied, which avoids repeated
        // layout requests.
        if (!Objects.equals(coordinatorLayout.n0, insets)) {
            coordinatorLayout.n0 = insets;
            boolean z = false;
            boolean z2 = insets.getTopInset() > 0;
            coordinatorLayout.o0 = z2;
            // Drawing is skipped only when there is no top inset and no background, because then
            // nothing would be painted.
            if (!z2 && coordinatorLayout.getBackground() == null) {
                z = true;
            }
            coordinatorLayout.setWillNotDraw(z);
            if (!impl.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View childAt = coordinatorLayout.getChildAt(index);
                    WeakHashMap weakHashMap = ViewTags.tags;
                    if (childAt.getFitsSystemWindows() && ((CoordinatorLayout.LayoutParams) childAt.getLayoutParams()).a != null && impl.isConsumed()) {
                        break;
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        // The insets are returned unchanged, so children still receive them.
        return insets;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        // Only type 18 reacts to failures; other types ignore them.
        switch (this.type) {
            case 18:
                handleRequestError(call, iOException);
                break;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (this.type) {
            case 18:
                if (response.isSuccessful()) {
                    CoreUtils.logHttpRequest(2, "[HTTP] Request was successful (code = " + response.code() + ").");
                } else {
                    int code = response.code();
                    String str = response.message();
                    // An empty status message is replaced so the log line never ends in a bare
                    // colon.
                    String strConcat = TextUtils.isEmpty(str) ? "No additional information" : str;
                    CoreUtils.logHttpRequest(3, "[HTTP] Request with response = " + code + ": " + strConcat);
                }
                ResponseBody responseBody = response.body();
                // Only a readable body reaches the target. A null body is logged at level 6 and
                // dropped.
                if (responseBody == null) {
                    CoreUtils.logHttpRequest(6, "[HTTP] Received empty response body");
                    return;
                }
                // Body bytes are read before the finally block closes the response. The code and
                // headers passed on below come from the Response object itself. A read failure is
                // routed to handleRequestError instead.
                byte[] bytes;
                try {
                    bytes = responseBody.bytes();
                } catch (IOException e) {
                    handleRequestError(call, e);
                    return;
                } finally {
                    response.close();
                }
                ((NativeHttpRequest) this.target).onResponse(response.code(), response.header("ETag"), response.header("Last-Modified"), response.header("Cache-Control"), response.header("Expires"), response.header("Retry-After"), response.header("x-rate-limit-reset"), bytes);
                return;
            default:
                // Marks the item downloaded or not purely from the HTTP status; the body is not
                // read.
                ArrayPool arrayPool = (ArrayPool) this.target;
                JournalQueries.setDownloaded((String) arrayPool.itemId, response.isSuccessful(), (TripDatabase) arrayPool.database);
                break;
        }
    }

    @Override
    public void onPause() {
        NotificationCenterDialog notificationCenterDialog = (NotificationCenterDialog) this.target;
        notificationCenterDialog.refreshAlarmSwitch();
        EventBus.post(901, notificationCenterDialog.getActivity());
    }

    public void onCameraTrackingChanged(int i) {
        s_2 locationComponent = (s_2) this.target;
        locationComponent.k.h(locationComponent.a.d.d(), i == 36);
    }

    @Override
    public void onStop() {
        ((NotificationCenterDialog) this.target).refreshAlarmSwitch();
    }

    @Override
    public void onResume() {
    }

    @Override
    public Object getSelection() {
        switch (this.type) {
            case 11:
                RegisterGuideDialog registerGuideDialog = (RegisterGuideDialog) this.target;
                ApiResponse apiResponse;
                String uuid;
                try {
                    Context context = registerGuideDialog.getContext();
                    UserPrefs userPrefs = PrefsFactory.getUserPrefs(context);
                    // The country falls back to the device locale's country when none is stored.
                    apiResponse = CoreUtils.signUpRequest(((EditTextFrameLayout) registerGuideDialog.binding.firstNameInput).getText().toString(), ((EditTextFrameLayout) registerGuideDialog.binding.lastNameInput).getText().toString(), ((EditTextFrameLayout) registerGuideDialog.binding.passwordInput).getText().toString(), userPrefs.getString("country_c_sp", Locale.getDefault().getCountry()), ((EditTextFrameLayout) registerGuideDialog.binding.companyInput).getText().toString(), ((EditTextFrameLayout) registerGuideDialog.binding.emailInput).getText().toString(), ((CheckBox) registerGuideDialog.binding.optInCheckBox).isChecked(), context);
                    // A null response or a blank body is returned unchanged for contains() to
                    // report.
                    if (apiResponse == null) {
                        return apiResponse;
                    }
                    Object data = apiResponse.data;
                    if (data == null || AppUtils.isBlank((String) data)) {
                        return apiResponse;
                    }
                    // Only 201 counts as a successful sign-up. Any other status with a body is
                    // returned with responseCode -500, and its data is replaced by result.message
                    // when that object is present.
                    boolean z = apiResponse.responseCode == 201;
                    if (!z) {
                        JSONObject result = AppUtils.parseJsonObject((String) apiResponse.data).optJSONObject("result");
                        if (result != null) {
                            apiResponse.data = result.optString("message");
                        }
                        apiResponse.responseCode = -500;
                        return apiResponse;
                    }
                    // The raw sign-up body, the uuid and the auth token are each stored before the
                    // guides fetch. After this point the method returns the guides response, not
                    // the sign-up response.
                    userPrefs.putString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSERoldtest", (String) apiResponse.data);
                    JSONObject authData = AppUtils.parseJsonObject((String) apiResponse.data).optJSONObject("auth_data");
                    uuid = authData.optString("uuid");
                    userPrefs.putString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER", uuid);
                    String authToken = authData.optString("user_auth_token");
                    userPrefs.putString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER2", authToken);
                    apiResponse = CoreUtils.fetchUserGuides(context, authToken, uuid);
                    if (apiResponse != null && apiResponse.isSuccessCode()) {
                        userPrefs.putString("MAIN_MAP_MTRIP_V8_MAP_VIEW_ACTIVITY", new JSONObject((String) apiResponse.data).optJSONArray("guides").toString());
                    }
                } catch (Exception e) {
                    AppUtils.recordCrash(e, true);
                    return null;
                }
                // Setting the analytics user id is best-effort; a failure here does not change the
                // returned response.
                try {
                    if (!AppUtils.isBlank(uuid)) {
                        AnalyticsLogger.setUserId(registerGuideDialog.getContext(), uuid);
                    }
                } catch (Exception unused) {
                }
                return apiResponse;
            case 21:
                TalbeVoImageFragment talbeVoImageFragment = (TalbeVoImageFragment) this.target;
                DocumentItem documentItem = talbeVoImageFragment.documentArgs;
                return TripUtils.resolveFileAction(documentItem.id, documentItem.url, documentItem.path + "/" + documentItem.imageFileName, true, documentItem.isTripInfoDocument, talbeVoImageFragment.getContext());
            case 24:
                DocumentAudioFragment documentAudioFragment = (DocumentAudioFragment) this.target;
                DocumentItem documentItem2 = documentAudioFragment.args;
                return TripUtils.resolveFileAction(documentItem2.id, documentItem2.url, documentItem2.path + "/" + documentItem2.imageFileName, true, documentItem2.isTripInfoDocument, documentAudioFragment.getContext());
            default:
                DocumentVideoFragment documentVideoFragment = (DocumentVideoFragment) this.target;
                // The local copy is deleted first, so resolveFileAction is always called with no
                // file at that path. This branch takes isTripInfo from the fragment rather than
                // from args.
                new File(documentVideoFragment.args.path + "/" + documentVideoFragment.args.imageFileName).delete();
                DocumentItem documentItem3 = documentVideoFragment.args;
                return TripUtils.resolveFileAction(documentItem3.id, documentItem3.url, documentItem3.path + "/" + documentItem3.imageFileName, true, documentVideoFragment.isTripInfo, documentVideoFragment.getContext());
        }
    }

    @Override
    public void onDestroy() {
        NotificationCenterDialog notificationCenterDialog = (NotificationCenterDialog) this.target;
        ToggleState.update(false, notificationCenterDialog.permissionHelper, notificationCenterDialog);
        EventBus.post(901, notificationCenterDialog.getActivity());
    }

    public Point geoToScreen(GeoCoordinate geoCoordinate, Point point) {
        MapView mapView = (MapView) this.target;
        // A null coordinate or an unmeasured view yields null rather than a point.
        if (mapView.getWidth() <= 0 || mapView.getHeight() <= 0 || geoCoordinate == null) {
            return null;
        }
        GeoPointZoom geoPointZoomC = mapView.getMapViewPosition().c();
        byte b = geoPointZoomC.zoomLevel;
        SKCoordinate geoPoint = geoPointZoomC.geoPoint;
        double dX = CoreUtils.longitudeToPixelX(geoPoint.a, b) - (mapView.getWidth() >> 1);
        double dY = CoreUtils.latitudeToPixelY(geoPoint.b, b) - (mapView.getHeight() >> 1);
        // When a Point is passed in it is filled and returned, so callers can reuse one instance;
        // otherwise a new one is allocated.
        if (point == null) {
            return new Point((int) (CoreUtils.longitudeToPixelX(geoCoordinate.longitude, b) - dX), (int) (CoreUtils.latitudeToPixelY(geoCoordinate.latitude, b) - dY));
        }
        point.x = (int) (CoreUtils.longitudeToPixelX(geoCoordinate.longitude, b) - dX);
        point.y = (int) (CoreUtils.latitudeToPixelY(geoCoordinate.latitude, b) - dY);
        return point;
    }

    /**
     * Gives absolute world pixels at zoom b, not coordinates relative to the view; no centre
     * offset is applied.
     */
    public Point geoToScreenPoint(GeoCoordinate geoCoordinate, byte b) {
        return new Point((int) CoreUtils.longitudeToPixelX(geoCoordinate.longitude, b), (int) CoreUtils.latitudeToPixelY(geoCoordinate.latitude, b));
    }
}
