/*
 * Runs one of several unrelated jobs picked by kind, with target holding the object it acts on. In
 * the ItemSource methods, kind 1 works on a PdfViewPagerFragment, kind 5 on a
 * BookingLoginFragment, and every other kind falls to a LuxeLoginFragment branch. For the login
 * branches, isEmpty2 validates the form, clear2 disables it, getSelection sends the request and
 * builds an ApiResponse, and contains reacts to such a response. For kind 5, clear2 must run
 * before getSelection, because it stores the field texts that getSelection sends. logError expects
 * the logger that the Class constructor stores, and onPositionSelected expects an
 * ItineraryMapActivity.
 */
package app.camera;

import common.LoginFormViews;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.container.GuidesActivity;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;

import org.json.JSONObject;

import auth.AuthApi;
import app.util3.AnalyticsLogger;
import util.AppUtils;
import compat.CaptureSessionCompatApi28;
import session.HandlerHolder;
import app.database.TripDatabase;
import app.link.DocumentOpener;
import viewmodel4.EventViewModel;
import executor.TaskExecutor;
import app.misc.GalleryBinding;
import app.trip.position.PositionListener;
import logging.AppLogger;
import logging.LogFactory;
import app.login3.BookingLoginFragment;
import app.login3.LuxeLoginFragment;
import accessibility.AccessibilityActionArgs;
import app.network.ApiResponse;
import app.pdf.view.PdfViewPagerFragment;
import app.prefs.UserPrefs;
import app.camera.surface.TaggedHolder;
import app.common.source.ItemSource;
import app.util2.TripUtils;
import app.support.TripHelper;
import app.document.model.DocumentItem;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final class DispatchTask implements ItemSource, PositionListener {
    /**
     * Selects the branch in each ItemSource method: 1 and 5 have their own cases, and every other
     * value takes the default branch.
     */
    public final int kind;
    public final Object target;

    /**
     * The kind must match the target's type, because each branch casts target without a check.
     */
    public DispatchTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Sets kind 0 with a new AtomicInteger starting at zero as target.
     */
    public DispatchTask(TaskExecutor executor) {
        this.kind = 0;
        this.target = new AtomicInteger(0);
    }

    /**
     * On API 28 and later the session is wrapped by CaptureSessionCompatApi28 with a null second
     * argument; on older versions the handler goes into a HandlerHolder next to the session inside
     * a TaggedHolder.
     */
    public DispatchTask(CameraCaptureSession captureSession, Handler compatHandler) {
        this.kind = 2;
        if (Build.VERSION.SDK_INT >= 28) {
            this.target = new CaptureSessionCompatApi28(captureSession, null);
        } else {
            this.target = new TaggedHolder(captureSession, new HandlerHolder(compatHandler));
        }
    }

    /**
     * Kind 4 holds a logger named after the given class, which logError reads.
     */
    public DispatchTask(Class<?> onClassObject) {
        this.kind = 4;
        AppLogger logger = LogFactory.getLogger(onClassObject.getName());
        this.target = logger;
    }

    private final void release() {
    }

    /**
     * Acts on the outcome of the background step and returns false in every branch. Kind 1 opens
     * the document through the DocumentOpener, kind 5 sets the event flag and posts a copy of the
     * response, and the default branch handles a sign-in response; each does so only while its
     * fragment is still usable.
     */
    @Override
    public boolean contains(Object obj) {
        switch (this.kind) {
            case 1: {
                DocumentOpener visitUserData = (DocumentOpener) obj;
                Fragment fragment = (PdfViewPagerFragment) this.target;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    visitUserData.startIntentOrFallback(fragment.getActivity());
                }
                return false;
            }
            case 5: {
                ApiResponse comment = (ApiResponse) obj;
                Fragment bookingFormViews = (BookingLoginFragment) this.target;
                if (!TripHelper.isFragmentUnavailable(bookingFormViews)) {
                    EventViewModel.setFlag(true, bookingFormViews.getActivity());
                    EventViewModel.postGuide(comment.copy(), "", bookingFormViews.getActivity());
                }
                return false;
            }
            default: {
                ApiResponse response = (ApiResponse) obj;
                LuxeLoginFragment loginFragment = (LuxeLoginFragment) this.target;
                if (!TripHelper.isFragmentUnavailable(loginFragment)) {
                    try {
                        // A null response counts as a failure, so the failed-login event is logged
                        // and the error path runs.
                        if (response != null && response.isHttpOk()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", "success");
                            AnalyticsLogger.logEvent(loginFragment.getContext(), "login", bundle);
                            FragmentActivity activity = loginFragment.getActivity();
                            TripHelper.openGuidesScreen(activity);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", "failed");
                            AnalyticsLogger.logEvent(loginFragment.getContext(), "login", bundle);
                            // Response text that is present and not blank is shown as the error
                            // detail; otherwise the result of d_2.h decides whether the retry
                            // message is shown.
                            if (response != null && !AppUtils.isBlank((String) response.data)) {
                                com.bumptech.glide.d_2.Z(loginFragment.getActivity()
                                        .getString(R.string.An_error_has_occurred), (String) response.data,
                                        loginFragment.getActivity());
                            } else if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet,
                                    loginFragment.getActivity())) {
                                AccessibilityActionArgs.show(R.string.An_error_has_occured__please_try_later, loginFragment.getActivity(), 1);
                                // -504 is the code getSelection sets when the guide list request
                                // returned no data, and here it leads to onGuidesUnavailable.
                                if (response != null && response.responseCode == -504) {
                                    loginFragment.onGuidesUnavailable();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Errors are dropped; the form is re-enabled below.
                    } finally {
                        // The fragment is checked again because it may have been detached while
                        // the response was handled; if it is gone, nothing re-enables the form
                        // here.
                        if (!TripHelper.isFragmentUnavailable(loginFragment)) {
                            loginFragment.setFormEnabled(true);
                        }
                    }
                }
                return false;
            }
        }
    }

    /**
     * Prepares for the request. Kind 1 does nothing; kind 5 disables its three fields, copies
     * their texts into fourth, fifth and sixth, and clears the event flag; the default branch
     * disables the Luxe form.
     */
    @Override
    public void clear2() {
        switch (this.kind) {
            case 1:
                return;
            case 5:
                BookingLoginFragment activityName2 = (BookingLoginFragment) this.target;
                LoginFormViews context = activityName2.formViews;
                ((EditTextFrameLayout) context.first).setEnabled(false);
                ((EditTextFrameLayout) context.second).setEnabled(false);
                ((EditTextFrameLayout) context.third).setEnabled(false);
                // These copies are the values getSelection sends for kind 5, so the request uses
                // the texts as they stood when the form was disabled.
                context.fourth = ((EditTextFrameLayout) context.first).getTextAsString();
                context.fifth = ((EditTextFrameLayout) context.second).getTextAsString();
                context.sixth = ((EditTextFrameLayout) context.third).getTextAsString();
                EventViewModel.setFlag(false, activityName2.getActivity());
                return;
            default:
                LuxeLoginFragment activityName3 = (LuxeLoginFragment) this.target;
                activityName3.setFormEnabled(false);
                return;
        }
    }

    /**
     * Returns whether the job may go ahead. Kind 1 always may; kind 5 and the default branch
     * validate the form and report problems on screen.
     */
    @Override
    public boolean isEmpty2() {
        switch (this.kind) {
            case 1:
                return true;
            case 5:
                BookingLoginFragment notice = (BookingLoginFragment) this.target;
                LoginFormViews formLayout = notice.formViews;
                FragmentActivity reply = notice.getActivity();
                EditTextFrameLayout bookingAccessCodeField = (EditTextFrameLayout) formLayout.first;
                EditTextFrameLayout lastNameField = (EditTextFrameLayout) formLayout.second;
                EditTextFrameLayout pinCodeField = (EditTextFrameLayout) formLayout.third;
                boolean isValid = false;
                // Needs the access code or the last name, plus the PIN: last name and PIN filled
                // with the access code empty passes, while both names filled with the PIN empty
                // fails and passes the same two message strings to d_2.Y.
                if ((bookingAccessCodeField != null && !bookingAccessCodeField.isTextEmpty()) || (lastNameField != null && !lastNameField.isTextEmpty())) {
                    if (pinCodeField != null && !pinCodeField.isTextEmpty()) {
                        isValid = true;
                    } else {
                        int bookingAccessCode = R.string.The_information_entered_is_not_valid_or_incorrect__;
                        int lastName = R.string.Please_enter_your_name_and_reservation_number_from_your_booking_confirmation___Access_to_your_trip_is_approximately_one_month_prior_to_your_departure_date__;
                        com.bumptech.glide.d_2.Y(bookingAccessCode, lastName, reply);
                    }
                } else {
                    int bookingAccessCode2 = R.string.The_information_entered_is_not_valid_or_incorrect__;
                    int lastName2 = R.string.Please_enter_your_name_and_reservation_number_from_your_booking_confirmation___Access_to_your_trip_is_approximately_one_month_prior_to_your_departure_date__;
                    com.bumptech.glide.d_2.Y(bookingAccessCode2, lastName2, reply);
                }
                return isValid;
            default:
                LuxeLoginFragment email = (LuxeLoginFragment) this.target;
                // The checks run in order and stop at the first failure, marking only that field:
                // email present, email format, password present, then at least 8 characters, so
                // "abc1234" fails on length.
                boolean hasEmail = email.emailField.hasEnoughText();
                if (!hasEmail) {
                    email.emailField.setError(email.getString(R.string.Please_enter_a_valid_email));
                    return false;
                }
                String emailInput = email.emailField.getText().toString();
                if (!AppUtils.isValidEmail(emailInput)) {
                    email.emailField.setError(email.getString(R.string.Please_enter_a_valid_email));
                    return false;
                } else if (!email.passwordField.hasEnoughText()) {
                    email.passwordField.setError(email.getString(R.string.Please_fill_every_fields));
                    return false;
                } else if (email.passwordField.getText().toString().length() < 8) {
                    email.passwordField.setError(email.getString(R.string.You_must_provide_a_valid_password_with_at_least_8_characters));
                    return false;
                } else {
                    // Once every field passes, the result of d_2.h decides.
                    return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in, email.getActivity());
                }
        }
    }

    /**
     * Does the job's blocking work and returns its result.
     */
    @Override
    public Object getSelection() {
        switch (this.kind) {
            case 1:
                DocumentItem traceComments = ((PdfViewPagerFragment) this.target).pdfArguments;
                // The file path joins path and imageFileName with a slash, e.g. "docs" and "a.pdf"
                // give "docs/a.pdf".
                return TripUtils.resolveFileAction(traceComments.id, traceComments.url, traceComments.path + "/" + traceComments.imageFileName, true, traceComments.isTripInfoDocument, ((PdfViewPagerFragment) this.target).getContext());
            case 5:
                LoginFormViews reviewEntity = ((BookingLoginFragment) this.target).formViews;
                Context context = ((BookingLoginFragment) this.target).getContext();
                ApiResponse response = new ApiResponse();
                // Only the returned code is copied into the new response.
                int resultCode = TripUtils.loginWithCredentials("", "", (String) reviewEntity.fourth, (String) reviewEntity.fifth, (String) reviewEntity.sixth, "", "", "booking_id", null, null, "", TripDatabase.getInstance(context), context);
                response.responseCode = resultCode;
                return response;
            default:
                LuxeLoginFragment alertDialog = (LuxeLoginFragment) this.target;
                ApiResponse btnSignInLoad;
                try {
                    UserPrefs responseObject = UserPrefs.getInstance(alertDialog.getContext());
                    String[] cachedKeys = {"MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER",
                            "MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER2",
                            "MAIN_MAP_MTRIP_V8_MAP_VIEW_ACTIVITY",
                            "MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSERoldtest"};
                    // The four keys passed here are the same keys this branch writes below after a
                    // successful sign-in.
                    responseObject.removeAll(true, true, cachedKeys);
                    Context loginContext = alertDialog.getContext();
                    btnSignInLoad = AuthApi.authenticateUser(loginContext, alertDialog.emailField.getText().toString(), alertDialog.passwordField.getText().toString());
                    // A response without data is returned as it came; a non-OK response with data
                    // has its data replaced by result.message when that object exists.
                    if (ApiResponse.hasNonEmptyData(btnSignInLoad)) {
                        if (btnSignInLoad.isHttpOk()) {
                            // The raw sign-in body is stored under the last key before its
                            // auth_data is parsed.
                            responseObject.putString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSERoldtest", (String) btnSignInLoad.data, true);
                            JSONObject authData = AppUtils.parseJsonObject((String) btnSignInLoad.data).optJSONObject("auth_data");
                            // uuid and user_auth_token from auth_data are stored and then sent
                            // with the guides request; a missing auth_data object throws, and the
                            // outer catch returns null.
                            String userId = authData.optString("uuid");
                            try {
                                // A failure to set the analytics user id is ignored so it cannot
                                // stop the sign-in.
                                if (!AppUtils.isBlank(userId)) {
                                    AnalyticsLogger.setUserId(alertDialog.getContext(), userId);
                                }
                            } catch (Exception mm) {
                            }
                            responseObject.putString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER", userId, true);
                            String tripListJsonUserAuthResponse = authData.optString("user_auth_token");
                            responseObject.putString("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER2", tripListJsonUserAuthResponse, true);
                            btnSignInLoad = AuthApi.fetchUserGuides(loginContext, tripListJsonUserAuthResponse, userId);
                            if (ApiResponse.hasNonEmptyData(btnSignInLoad)) {
                                JSONObject tripListJsonWebResponse = AppUtils.parseJsonObject((String) btnSignInLoad.data);
                                if (btnSignInLoad.isHttpOk()) {
                                    // On success only the guides array is stored, as its JSON
                                    // text.
                                    String jsonTripListTripIds = tripListJsonWebResponse.optJSONArray("guides").toString();
                                    responseObject.putString("MAIN_MAP_MTRIP_V8_MAP_VIEW_ACTIVITY", jsonTripListTripIds, true);
                                } else {
                                    JSONObject mainResult = tripListJsonWebResponse.optJSONObject("result");
                                    if (mainResult != null) {
                                        btnSignInLoad.data = mainResult.optString("message");
                                    }
                                    // A guides error becomes -500, with the server's
                                    // result.message as data when present, which contains then
                                    // shows as the error detail.
                                    btnSignInLoad.responseCode = -500;
                                }
                            } else if (btnSignInLoad != null) {
                                // -504 marks a guides request that returned no data.
                                btnSignInLoad.responseCode = -504;
                            }
                        } else {
                            JSONObject errorResult = AppUtils.parseJsonObject((String) btnSignInLoad.data).optJSONObject("result");
                            if (errorResult != null) {
                                btnSignInLoad.data = errorResult.optString("message");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception yields null, which contains handles as a failed login.
                    btnSignInLoad = null;
                }
                return btnSignInLoad;
        }
    }

    /**
     * Calls the supplier only when error logging is enabled, so the message is not built
     * otherwise.
     */
    public void logError(Supplier supplier, Throwable throwable) {
        AppLogger logger = (AppLogger) this.target;
        if (logger.isErrorEnabled()) {
            String messagePattern = (String) supplier.get();
            logger.error(messagePattern, throwable);
        }
    }

    /**
     * Moves the gallery pager to the chosen page, and does nothing while the view binding is null.
     */
    @Override
    public void onPositionSelected(int position) {
        ItineraryMapActivity galleryActivity = (ItineraryMapActivity) this.target;
        Object binding = galleryActivity.viewBinding;
        if (binding == null) {
            return;
        }
        galleryActivity.pendingReload = true;
        ((GalleryBinding) binding).galleryPager.unregisterOnPageChangeCallback(galleryActivity.pageChangeCallback);
        // The page change callback is removed before setCurrentItem and registered again after it,
        // so this move does not reach it; negative positions are clamped, e.g. -1 selects page 0.
        galleryActivity.viewBinding.galleryPager.setCurrentItem(Math.max(position, 0));
        galleryActivity.viewBinding.galleryPager.registerOnPageChangeCallback(galleryActivity.pageChangeCallback);
    }
}
