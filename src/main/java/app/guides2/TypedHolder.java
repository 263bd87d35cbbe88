/*
 * Sends callbacks from several interfaces (image loading, results, item sources, view binding,
 * OkHttp, location flow and sync tasks) to one target object. An integer type code fixes the
 * target's class. Most methods cast target by that code and act on that screen or view holder;
 * some assume one type outright. For registration (type 11), isEmpty2 validates the form and
 * clear2 disables its fields. getSelection then signs up and stores credentials, and returns the
 * ApiResponse that contains reads to report the outcome and re-enable the fields. Document
 * fragments (21, 24, 25) use the same three methods to resolve, open and retry a file.
 */
package app.guides2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.ui.PlayerView;

import androidx.viewbinding.ViewBinding;
import callbacks.ResultCallback;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.CircleIconSubjectTextView;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.EditTextViewOnly;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.container.GuidesActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;

import auth.AuthApi;

import app.database.TripDatabase;


import app.guide.DeepLinkHandler;

import document.DocumentAudioFragment;
import document.DocumentVideoFragment;

import app.document.model.DocumentItem;


import events.EventBus;

import app.trip2.FlightDialogFragment;




import app.guide.ui.ItemViewHolder;

import app.ui.panel.GuidePanelListFragment;

import app.image.ImageViewController;


import fenvoLio.TripItemViewHolder;

import app.journal.ui.JournalMediaViewHolder;

import document.ErrorOverlayBinding;

import app.link.DocumentOpener;


import app.location5.LocationFlowCallbacks;

import androidx.media3.common.Player;

import accessibility.AccessibilityActionArgs;


import app.network.ApiResponse;

import app.notification.dialog.NotificationCenterDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;


import org.json.JSONObject;

import dorrivo.PictureViewHolder;

import app.playback.ToggleState;

import app.poi2.JournalQueries;

import pool.ArrayPool;

import app.prefs.UserPrefs;



import app.registration.RegisterGuideDialog;



import app.common.source.ItemSource;


import app.support.TripHelper;

import tasks.SyncTask;


import app.util2.TripUtils;

import talbevo.TalbeVoImageFragment;

import taltanix.TaltaNixDialog;


import app.util3.AnalyticsLogger;
import app.util3.AnalyticsLogger2;
import util.AppUtils;

import app.widget.ImageLoadCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;


/**
 * Shared callback implementation; {@code type} selects which behaviour applies to {@code target}.
 */
public final class TypedHolder implements ImageLoadCallback, ResultCallback, ItemSource, ViewBinding, Callback, LocationFlowCallbacks, SyncTask {
    /**
     * Mutable and unchecked; its class must stay the one the type code names, or the first cast in
     * a callback throws ClassCastException.
     */
    public Object target;
    /**
     * The type code fixes the target's class, and every switch casts by it: 0
     * app.guides2.PictureViewHolder, 4 TripItemViewHolder, 5 PictureViewHolder, 6 TripActivity, 10
     * ItemViewHolder, 11 RegisterGuideDialog, 12 ToggleState, 14 JournalMediaViewHolder, 15
     * FlightDialogFragment, 17 CircleIconSubjectTextView, 20 AutoResizeTextView, 21
     * TalbeVoImageFragment, 24 DocumentAudioFragment, 25 DocumentVideoFragment, 27
     * NotificationCenterDialog and 29 GuidePanelListFragment. Default branches differ per method, so a holder must only receive the
     * callbacks its type expects.
     */
    public final int type;

    /**
     * Nothing checks that i matches the target's class, so a mismatch only shows up as a
     * ClassCastException when a callback runs.
     */
    public TypedHolder(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    /**
     * Builds the type-17 holder. Inflating with attachToRoot false means parent only supplies
     * layout params, and getRoot later returns this same view.
     */
    public static TypedHolder inflateAroundSubject(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.guide_browser_around_subject, parent, false);
        // A null inflation result becomes a NullPointerException naming rootView rather than a
        // holder without a view.
        if (view != null) {
            return new TypedHolder((CircleIconSubjectTextView) view, 17);
        }
        throw new NullPointerException("rootView");
    }

    private final void reset() {
    }

    private final void release() {
    }

    /**
     * For type 11, obj is the ApiResponse produced by getSelection and may be null; for the
     * document types it is a DocumentOpener. Every branch returns false.
     */
    @Override
    public boolean contains(Object obj) {
        switch (this.type) {
            case 11:
                ApiResponse apiResponse = (ApiResponse) obj;
                RegisterGuideDialog registerGuideDialog = (RegisterGuideDialog) this.target;
                // This return comes before the try, so neither the analytics nor the re-enabling
                // in finally runs once the dialog is detached.
                if (TripHelper.isFragmentUnavailable(registerGuideDialog)) {
                    return false;
                }
                try {
                    if (apiResponse != null) {
                        // Success logs a sign_up event with result success and shows the thank-you
                        // toast.
                        if (apiResponse.isSuccessCode()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", "success");
                            AnalyticsLogger.logEvent2(registerGuideDialog.getContext(), "sign_up", bundle);
                            AccessibilityActionArgs.showToast(R.string.Thank_you_for_registering, registerGuideDialog.getActivity(), 0);
                            FragmentActivity activity = registerGuideDialog.getActivity();
                            int i = GuidesActivity.defaultValue;
                            TripHelper.isActivityUnavailable(activity);
                        } else if (AppUtils.isBlank((String) apiResponse.data)) {
                            if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, registerGuideDialog)) {
                                AccessibilityActionArgs.showToast(R.string.An_error_occurred_during__registration, registerGuideDialog.getActivity(), 1);
                            }
                        } else {
                            // Non-blank data holds the server message that getSelection pulled
                            // from result.message, shown under the generic error title.
                            com.bumptech.glide.d_2.Z(registerGuideDialog.getActivity().getString(R.string.An_error_has_occurred), (String) apiResponse.data, registerGuideDialog.getActivity());
                        }
                    }
                    // A null response, for example after getSelection caught an exception, also
                    // logs result failed, so each normal pass logs one sign_up event.
                    if (apiResponse == null || !apiResponse.isSuccessCode()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("result", "failed");
                        AnalyticsLogger.logEvent2(registerGuideDialog.getContext(), "sign_up", bundle);
                    }
                } catch (Exception ignored) {
                    // the form is re-enabled below either way
                } finally {
                    // Re-enables the same six inputs that clear2 disables, but only while the
                    // dialog is still attached.
                    if (!TripHelper.isFragmentUnavailable(registerGuideDialog)) {
                        ((EditTextFrameLayout) registerGuideDialog.mBinding.firstNameET).setEnabled(true);
                        ((EditTextFrameLayout) registerGuideDialog.mBinding.lastNameET).setEnabled(true);
                        ((EditTextFrameLayout) registerGuideDialog.mBinding.emailET).setEnabled(true);
                        ((CheckBox) registerGuideDialog.mBinding.subscribeSB).setEnabled(true);
                        ((EditTextViewOnly) registerGuideDialog.mBinding.countryTV).setEnabled(true);
                        ((EditTextFrameLayout) registerGuideDialog.mBinding.cityET).setEnabled(true);
                    }
                }
                return false;
            case 21:
                // Types 21 and 24 hand the fragment's activity to the opener, then make the error
                // view VISIBLE (0).
                DocumentOpener documentOpener = (DocumentOpener) obj;
                TalbeVoImageFragment talbeVoImageFragment = (TalbeVoImageFragment) this.target;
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
                // Type 25 ignores the opener. It shows the player view, hides the second child's
                // root layout (GONE, 8), and resumes playback if a player is attached.
                DocumentOpener documentOpener3 = (DocumentOpener) obj;
                DocumentVideoFragment documentVideoFragment = (DocumentVideoFragment) this.target;
                if (!TripHelper.isFragmentUnavailable(documentVideoFragment)) {
                    documentVideoFragment.binding.thirdChild.setVisibility(0);
                    documentVideoFragment.binding.secondChild.rootLayout.setVisibility(8);
                    Player player = documentVideoFragment.binding.thirdChild.getPlayer();
                    if (player != null) {
                        player.play();
                    }
                }
                return false;
        }
    }

    @Override
    public void clear2() {
        // Type 11 locks the form inputs that contains re-enables. Types 21 and 24 hide the error
        // view that contains shows.
        switch (this.type) {
            case 11:
                RegisterGuideDialog registerGuideDialog = (RegisterGuideDialog) this.target;
                ((EditTextFrameLayout) registerGuideDialog.mBinding.firstNameET).setEnabled(false);
                ((EditTextFrameLayout) registerGuideDialog.mBinding.lastNameET).setEnabled(false);
                ((EditTextFrameLayout) registerGuideDialog.mBinding.emailET).setEnabled(false);
                ((CheckBox) registerGuideDialog.mBinding.subscribeSB).setEnabled(false);
                ((EditTextViewOnly) registerGuideDialog.mBinding.countryTV).setEnabled(false);
                ((EditTextFrameLayout) registerGuideDialog.mBinding.cityET).setEnabled(false);
                return;
            case 21:
                ((TalbeVoImageFragment) this.target).errorView.setVisibility(8);
                return;
            case 24:
                ((DocumentAudioFragment) this.target).errorView.setVisibility(8);
                return;
            default:
                DocumentVideoFragment documentVideoFragment = (DocumentVideoFragment) this.target;
                // The logged action joins a fixed prefix and the file name, e.g. "tour.mp4" gives
                // "re-download-4:tour.mp4".
                AnalyticsLogger2.logUserAction(documentVideoFragment.getContext(), "re-download-4:" + documentVideoFragment.args.imageFileName);
                return;
        }
    }

    /**
     * Paired with cancelLoad: for types 0 and 5 the loaded flag set true here is set back to false
     * there.
     */
    @Override
    public void onLoadStart() {
        switch (this.type) {
            case 0:
                ((app.guides2.PictureViewHolder) this.target).loaded = true;
                return;
            case 4:
                return;
            case 5:
                ((PictureViewHolder) this.target).loaded = true;
                return;
            // Type 12 sets defaultShown and then runs on into case 10's return; types 4 and 10 do
            // nothing when loading starts.
            case 12:
                ((ToggleState) this.target).defaultShown = true;
            case 10:
                return;
            case 14:
                ((JournalMediaViewHolder) this.target).imageHolder.setVisibility(0);
                return;
            // Type 15 reveals the arrival photo only while the fragment is attached and the photo
            // controller exists.
            default:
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

    /**
     * Type 6: a finishing activity ignores the link; otherwise the handler runs with false as its
     * first argument.
     */
    @Override
    public void onResult(DeepLinkHandler deepLinkHandler) {
        TripActivity tripActivity = (TripActivity) this.target;
        if (tripActivity.isFinishing()) {
            return;
        }
        deepLinkHandler.handleLink(false, tripActivity);
    }

    /**
     * Passes the index and list unchanged to the tab dialog, using the activity's fragment
     * manager, unless the activity is finishing.
     */
    @Override
    public void onItemsLoaded(int i, ArrayList arrayList) {
        TripActivity tripActivity = (TripActivity) this.target;
        if (tripActivity.isFinishing()) {
            return;
        }
        TaltaNixDialog.showTabDialog(i, arrayList, false, tripActivity.getSupportFragmentManager());
    }

    /**
     * Type 29: shows the logout spinner. clearState hides it again.
     */
    @Override
    public void start() {
        GuidePanelListFragment guidePanelListFragment = (GuidePanelListFragment) this.target;
        if (TripHelper.isFragmentUnavailable(guidePanelListFragment)) {
            return;
        }
        guidePanelListFragment.binding.logoutWaiting.showLoading();
    }

    @Override
    public View getRoot() {
        // Type 17 only; the target is the root view built in inflateAroundSubject.
        return (CircleIconSubjectTextView) this.target;
    }

    /**
     * Undoes or replaces what onLoadStart did for the same type; every path returns false.
     */
    @Override
    public boolean cancelLoad() {
        int type = this.type;
        if (type != 0) {
            // Type 4 clears the photo but keeps it visible on the default destination background,
            // so the slot is not left empty.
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
            // Only the category "accommodation", compared ignoring case (so "Accommodation"
            // matches), shows the default image and sets defaultShown. A null category fails
            // equalsIgnoreCase, and a non-String category throws at the cast.
            if (type == 12) {
                ToggleState toggleState = (ToggleState) this.target;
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
            // Type 15 hides the arrival photo (GONE), the reverse of onLoadStart, again only while
            // the fragment is attached.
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
        ((app.guides2.PictureViewHolder) this.target).loaded = false;
        return false;
    }

    /**
     * Type 11 returns false as soon as a field fails; the other types always return true.
     */
    @Override
    public boolean isEmpty2() {
        switch (this.type) {
            case 11:
                RegisterGuideDialog registerGuideDialog = (RegisterGuideDialog) this.target;
                int length = ((EditTextFrameLayout) registerGuideDialog.mBinding.firstNameET).getText().toString().length();
                boolean z = false;
                // Checks run in a fixed order and stop at the first failure, so one field shows an
                // error at a time. With an empty first name and a 5-character password, only the
                // first name is flagged. Names and city need at least 1 character, the password 8,
                // and the email 2 before AppUtils.isValidEmail runs.
                if (length < 1) {
                    ((EditTextFrameLayout) registerGuideDialog.mBinding.firstNameET).setError(registerGuideDialog.getString(R.string.Please_fill_every_fields));
                } else if (((EditTextFrameLayout) registerGuideDialog.mBinding.lastNameET).getText().toString().length() < 1) {
                    ((EditTextFrameLayout) registerGuideDialog.mBinding.lastNameET).setError(registerGuideDialog.getString(R.string.Please_fill_every_fields));
                } else if (((EditTextFrameLayout) registerGuideDialog.mBinding.passwordET).getText().toString().length() < 8) {
                    ((EditTextFrameLayout) registerGuideDialog.mBinding.passwordET).setError(registerGuideDialog.getString(R.string.You_must_provide_a_valid_password_with_at_least_8_characters));
                } else if (((EditTextFrameLayout) registerGuideDialog.mBinding.cityET).getText().toString().length() < 1) {
                    ((EditTextFrameLayout) registerGuideDialog.mBinding.cityET).setError(registerGuideDialog.getString(R.string.Please_fill_every_fields));
                } else if (((EditTextFrameLayout) registerGuideDialog.mBinding.emailET).getText().toString().length() < 2) {
                    ((EditTextFrameLayout) registerGuideDialog.mBinding.emailET).setError(registerGuideDialog.getString(R.string.Please_fill_every_fields));
                } else if (!AppUtils.isValidEmail(((EditTextFrameLayout) registerGuideDialog.mBinding.emailET).getText().toString())) {
                    ((EditTextFrameLayout) registerGuideDialog.mBinding.emailET).setError(registerGuideDialog.getString(R.string.Please_enter_a_valid_email));
                } else {
                    // Once every field passes, the result rests entirely on d_2.h with the
                    // no-connection message.
                    z = com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in, registerGuideDialog);
                }
                return z;
            case 21:
                return true;
            case 24:
                return true;
            default:
                return true;
        }
    }

    /**
     * Type 29: the spinner shown by start is hidden, then the splash screen is opened from the
     * fragment's activity, unless the fragment is detached.
     */
    @Override
    public void clearState() {
        GuidePanelListFragment guidePanelListFragment = (GuidePanelListFragment) this.target;
        if (TripHelper.isFragmentUnavailable(guidePanelListFragment)) {
            return;
        }
        guidePanelListFragment.binding.logoutWaiting.hideLoading();
        guidePanelListFragment.getContext();
        app.navigation2.AppUtils.openSplashScreen(guidePanelListFragment.getActivity());
    }

    @Override
    public void runInBackground() {
        // The push token request runs through its own callbacks; nothing else runs here.
    }

    @Override
    public void onStart() {
        ((NotificationCenterDialog) this.target).refreshAlarmSwitch();
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        // A failed download leaves the item's state as it is.
    }

    /**
     * Records the download outcome for the item: isSuccessful is true only for 2xx codes, so 200
     * marks the item downloaded and 404 does not. The response is closed afterwards to release its
     * connection.
     */
    @Override
    public void onResponse(Call call, Response response) {
        ArrayPool arrayPool = (ArrayPool) this.target;
        JournalQueries.setDownloaded(arrayPool.itemId, response.isSuccessful(), arrayPool.database);
        response.close();
    }

    /**
     * Type 27: refreshes the alarm switch and posts event 901 with the activity; onStart and
     * onStop only refresh.
     */
    @Override
    public void onPause() {
        NotificationCenterDialog notificationCenterDialog = (NotificationCenterDialog) this.target;
        notificationCenterDialog.refreshAlarmSwitch();
        EventBus.post(901, notificationCenterDialog.getActivity());
    }

    @Override
    public void onStop() {
        ((NotificationCenterDialog) this.target).refreshAlarmSwitch();
    }

    @Override
    public void onResume() {
    }

    /**
     * For type 11, signUp returns its response directly, so this method waits for the network
     * call. Any exception in the main block yields null, which contains treats as a failure.
     */
    @Override
    public Object getSelection() {
        switch (this.type) {
            case 11:
                RegisterGuideDialog registerGuideDialog = (RegisterGuideDialog) this.target;
                ApiResponse apiResponse;
                String uuid;
                try {
                    Context context = registerGuideDialog.getContext();
                    UserPrefs userPrefs = UserPrefs.getInstance(context);
                    // Country comes from the "country_c_sp" preference, falling back to the device
                    // locale's country, e.g. "FR" for fr_FR.
                    apiResponse = AuthApi.signUp(((EditTextFrameLayout) registerGuideDialog.mBinding.firstNameET).getText().toString(), ((EditTextFrameLayout) registerGuideDialog.mBinding.lastNameET).getText().toString(), ((EditTextFrameLayout) registerGuideDialog.mBinding.passwordET).getText().toString(), userPrefs.getString("country_c_sp", Locale.getDefault().getCountry()), ((EditTextFrameLayout) registerGuideDialog.mBinding.cityET).getText().toString(), ((EditTextFrameLayout) registerGuideDialog.mBinding.emailET).getText().toString(), ((CheckBox) registerGuideDialog.mBinding.subscribeSB).isChecked(), context);
                    // A null response or a blank body is returned untouched, with its original
                    // code.
                    if (apiResponse == null) {
                        return apiResponse;
                    }
                    Object data = apiResponse.data;
                    if (data == null || AppUtils.isBlank((String) data)) {
                        return apiResponse;
                    }
                    // Only 201 counts as success. A 400 whose body is {"result":{"message":"Email
                    // taken"}} has data replaced by "Email taken" and responseCode set to -500.
                    // Without a result object, data keeps the raw body.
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
                    // guides fetch. The sign-up response is returned whatever the guides fetch
                    // yields.
                    userPrefs.putString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSERoldtest", (String) apiResponse.data);
                    // If auth_data is missing, authData is null and optString throws. The outer
                    // catch records it and returns null, after the raw body has already been
                    // stored.
                    JSONObject authData = AppUtils.parseJsonObject((String) apiResponse.data).optJSONObject("auth_data");
                    uuid = authData.optString("uuid");
                    userPrefs.putString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER", uuid);
                    String authToken = authData.optString("user_auth_token");
                    userPrefs.putString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER2", authToken);
                    // A missing guides array makes optJSONArray return null and toString throw.
                    // The inner catch only records that, so the stored credentials stay.
                    try {
                        ApiResponse guidesResponse = AuthApi.fetchUserGuides(context, authToken, uuid);
                        if (guidesResponse != null && guidesResponse.isSuccessCode()) {
                            userPrefs.putString("MAIN_MAP_MTRIP_V8_MAP_VIEW_ACTIVITY", new JSONObject((String) guidesResponse.data).optJSONArray("guides").toString());
                        }
                    } catch (Exception e) {
                        AppUtils.recordCrash(e, true);
                    }
                } catch (Exception e) {
                    AppUtils.recordCrash(e, true);
                    return null;
                }
                // The analytics user id is set only for a non-blank uuid. Failures are ignored so
                // they cannot change the returned response.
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
                // The file path joins path and name with "/", e.g. "/files/doc" and "a.png" give
                // "/files/doc/a.png".
                return TripUtils.resolveFileAction(documentItem.id, documentItem.url, documentItem.path + "/" + documentItem.imageFileName, true, documentItem.isTripInfoDocument, talbeVoImageFragment.getContext());
            case 24:
                DocumentAudioFragment documentAudioFragment = (DocumentAudioFragment) this.target;
                DocumentItem documentItem2 = documentAudioFragment.args;
                return TripUtils.resolveFileAction(documentItem2.id, documentItem2.url, documentItem2.path + "/" + documentItem2.imageFileName, true, documentItem2.isTripInfoDocument, documentAudioFragment.getContext());
            default:
                DocumentVideoFragment documentVideoFragment = (DocumentVideoFragment) this.target;
                // Type 25 deletes any existing file first, ignoring whether delete succeeded,
                // before resolving it again. The trip-info flag comes from the fragment, not the
                // item.
                new File(documentVideoFragment.args.path + "/" + documentVideoFragment.args.imageFileName).delete();
                DocumentItem documentItem3 = documentVideoFragment.args;
                return TripUtils.resolveFileAction(documentItem3.id, documentItem3.url, documentItem3.path + "/" + documentItem3.imageFileName, true, documentVideoFragment.isTripInfo, documentVideoFragment.getContext());
        }
    }

    /**
     * Calls ToggleState.update with false and the dialog's permission helper, then posts event 901
     * as onPause does.
     */
    @Override
    public void onDestroy() {
        NotificationCenterDialog notificationCenterDialog = (NotificationCenterDialog) this.target;
        ToggleState.update(false, notificationCenterDialog.permissionHelper, notificationCenterDialog);
        EventBus.post(901, notificationCenterDialog.getActivity());
    }

}
