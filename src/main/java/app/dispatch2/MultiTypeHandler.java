/*
 * Routes many unrelated callbacks through one class. Each instance holds a target object and a
 * type code, and each interface method casts the target to the class that code expects before
 * acting on it. Image-load callbacks update a point-of-interest detail fragment (type 2), a
 * headline photo (14), a chat bubble (17) or a flight row (any other code). Future callbacks map
 * values or complete a CallbackToFutureAdapter completer. The ItemSource methods drive the
 * add-trip-item form (21) or transport deletion (any other code): isEmpty2 validates, clear2 locks
 * the form, getSelection sends the request, and contains handles the response and unlocks the
 * form.
 */
package app.dispatch2;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.Context;
import android.view.View;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.util.concurrent.ListenableFuture;
import com.velbevik.view.component.ChatBubbleImageView;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.segment.item.AddTripItemFragment;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;

import app.guide.sync.BubbleImageTarget;


import java.time.OffsetDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import app.poi2.PointOfInterest2;
import app.widget.ImageLoadCallback;
import app.location5.LocationFlowCallbacks;
import app.common.source.ItemSource;
import events.EventBus;
import app.support.TripHelper;
import app.network.ApiResponse;
import app.util3.AppUtils;
import app.schedule.ScheduleRequest;
import app.schedule.ScheduleViewModel;
import workers.WorkerStateObserver;
import app.trip.ui.FragmentObserver;
import app.trip.ui.FlightViewHolder;
import app.guide.headline.PhotoHeadlineViewHolder;
import app.guide.poi.PoiDetailBaseFragment;
import app.map.util.CameraHelper;
import journal.holder.InputDataBuilder;
import locate.TravelerLocateDialog;
import app.voyage.VoyageDao;
import app.config.ApiEndpoints;
import app.config.ImageUrls;
import app.util.AppHelpers;
import app.remote.TravelApi;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import accessibility.AccessibilityActionArgs;
import overlay.OverlayWindow;
import profile.ProfileResultCallback;
import transform.Mapper;

public final class MultiTypeHandler implements ImageLoadCallback, LocationFlowCallbacks, FutureCallback, ItemSource, ProfileResultCallback, AsyncFunction {
    public static MultiTypeHandler instance;

    /* Selects which of the merged behaviours each callback runs. */
    public final int type;

    /**
     * Every method casts this object to a class that depends on the type code, so a target whose
     * runtime class does not match its code fails with ClassCastException on first use.
     */
    public Object target;

    public MultiTypeHandler(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    private final void doNothing() {
    }

    private final void skip() {
    }

    /**
     * Type 2 clears canOpenDetail even when the fragment is gone. Only an accommodation keeps its
     * picture after a cancelled load. Only type 2 returns true.
     */
    @Override
    public boolean cancelLoad() {
        // The target is read once and cast inside the branch for its type code.
        Object obj = this.target;
        switch (this.type) {
            case 2:
                PoiDetailBaseFragment poiFragment = (PoiDetailBaseFragment) obj;
                poiFragment.canOpenDetail = false;
                // Pictures are changed only while the fragment is available and has a picture
                // holder; whether a poi is present decides the rest.
                if (!poiFragment.isUnavailable() && poiFragment.pictureHolder != null) {
                    PointOfInterest2 poi = poiFragment.poi;
                    if (poi != null) {
                        if ("accommodation".equalsIgnoreCase(poi.subjectType)) {
                            poiFragment.pictureHolder.showDefaultImage();
                            poiFragment.showPicture();
                        } else {
                            poiFragment.hidePicture();
                        }
                    }
                }
                return true;
            // Setting visibility 8 (View.GONE) removes the headline photo from layout, and
            // onLoadStart makes it visible again with 0.
            case 14:
                ((PhotoHeadlineViewHolder) obj).photoView.setVisibility(8);
                return false;
            case 17:
                // The bubble is cleared, forced visible (0) and given the default destination
                // background, so a failed load still shows a placeholder.
                BubbleImageTarget bubbleTarget = (BubbleImageTarget) obj;
                ((ChatBubbleImageView) ((InputDataBuilder) bubbleTarget.holder).value).setImageBitmap(null);
                ((ChatBubbleImageView) ((InputDataBuilder) bubbleTarget.holder).value).setVisibility(0);
                ((ChatBubbleImageView) ((InputDataBuilder) bubbleTarget.holder).value).setBackgroundResource(R.drawable.default_destination_bkg);
                return false;
            // Every type code other than 2, 14 and 17 lands here, so such an instance must target
            // a FlightViewHolder; the transport icon returns to visible, undoing onLoadStart's
            // INVISIBLE.
            default:
                ((FlightViewHolder) obj).transportIcon.setVisibility(0);
                return false;
        }
    }

    /**
     * The target Mapper runs synchronously, and its result is wrapped in an already-completed
     * future, so an exception from map is thrown out of apply rather than held in the returned
     * future.
     */
    @Override
    public ListenableFuture apply(Object obj) {
        return Futures.immediateFuture(((Mapper) this.target).map(obj));
    }

    @Override
    public void onSuccess(Object obj) {
        List list = (List) obj;
        // getClass makes a null list throw NullPointerException here, before the copy is made.
        list.getClass();
        // The completer receives a fresh ArrayList, so later changes to the incoming list do not
        // reach whoever waits on the future.
        ArrayList arrayList = new ArrayList(list);
        ((CallbackToFutureAdapter.Completer) this.target).set(arrayList);
    }

    @Override
    public void onFailure(Throwable th) {
        CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.target;
        // Only a TimeoutException fails the future; any other error, for example an IOException,
        // completes it with an empty list, which callers cannot tell apart from a result with no
        // items.
        if (th instanceof TimeoutException) {
            completer.setException(th);
        } else {
            completer.set(Collections.EMPTY_LIST);
        }
    }

    /**
     * No work is done on start, resume, stop or destroy for any type code.
     */
    @Override
    public void onStart() {
    }

    /**
     * The view is hidden only while it still has a parent, but the overlay state is reset to 0 in
     * every case, and the target must be an OverlayWindow whatever the type code.
     */
    public void dismiss(View view) {
        if (view.getParent() != null) {
            view.setVisibility(8);
        }
        ((OverlayWindow) this.target).setState(0);
    }

    /**
     * Every branch returns false; the work is the side effects on the target fragment.
     */
    @Override
    public boolean contains(Object obj) {
        switch (this.type) {
            case 21:
                ApiResponse apiResponse = (ApiResponse) obj;
                AddTripItemFragment addTripItemFragment = (AddTripItemFragment) this.target;
                // Returning here, before the try, skips the finally block, so the fields disabled
                // by clear2 stay disabled when the fragment is no longer available.
                if (TripHelper.isFragmentUnavailable(addTripItemFragment)) {
                    return false;
                }
                try {
                    try {
                        // On success, auto end of the loading animation is turned off so the
                        // button keeps loading while the sync state is observed through a
                        // FragmentObserver that wraps this handler with code 5.
                        if (ApiResponse.isNonNullSuccess(apiResponse)) {
                            addTripItemFragment.waitingValidateButton.setAutoEndLoading(false);
                            addTripItemFragment.waitingValidateButton.showLoading();
                            app.sync.AppUtils.from(addTripItemFragment.getContext(), false).getSyncState().observe(addTripItemFragment.getViewLifecycleOwner(), new WorkerStateObserver(new FragmentObserver(this, 5)));
                        } else {
                            com.bumptech.glide.d_2.f0(com.bumptech.glide.e_2.r(addTripItemFragment.getContext()), addTripItemFragment.getActivity());
                        }
                    } catch (Exception unused) {
                        com.bumptech.glide.d_2.f0(com.bumptech.glide.e_2.r(addTripItemFragment.getContext()), addTripItemFragment.getActivity());
                    }
                } finally {
                    ScheduleViewModel scheduleViewModel = addTripItemFragment.placesSession;
                    if (scheduleViewModel != null) {
                        scheduleViewModel.submitEnabled(true);
                    }
                    EditTextFrameLayout titleField = addTripItemFragment.titleField;
                    if (titleField != null) {
                        titleField.setEnabled(true);
                    }
                    EditTextFrameLayout phoneField = addTripItemFragment.phoneField;
                    if (phoneField != null) {
                        phoneField.setEnabled(true);
                    }
                    EditTextFrameLayout cityField = addTripItemFragment.websiteField;
                    if (cityField != null) {
                        cityField.setEnabled(true);
                    }
                    EditTextFrameLayout emailField = addTripItemFragment.emailField;
                    if (emailField != null) {
                        emailField.setEnabled(true);
                    }
                    EditTextFrameLayout noteField = addTripItemFragment.noteField;
                    if (noteField != null) {
                        noteField.setEnabled(true);
                    }
                }
                return false;
            default:
                ApiResponse apiResponse2 = (ApiResponse) obj;
                AddTransportFragment addTransportFragment = (AddTransportFragment) this.target;
                if (TripHelper.isFragmentUnavailable(addTransportFragment)) {
                    return false;
                }
                // Any non-null response counts as a completed deletion; the toast is chosen by
                // transportType, and because equals is called on the literals, a null
                // transportType gets the Done message.
                if (apiResponse2 != null) {
                    app.sync.AppUtils.from(addTransportFragment.getContext(), false);
                    if ("Train".equals(addTransportFragment.transportType)) {
                        AccessibilityActionArgs.showToast(R.string.The_train_has_been_deleted, addTransportFragment.getActivity(), 0);
                    } else if ("Car".equals(addTransportFragment.transportType)) {
                        AccessibilityActionArgs.showToast(R.string.The_car_rental_has_been_deleted, addTransportFragment.getActivity(), 0);
                    } else {
                        AccessibilityActionArgs.showToast(R.string.Done, addTransportFragment.getActivity(), 0);
                    }
                    // Event 816 is posted with the activity before closeScreen runs.
                    EventBus.post(816, addTransportFragment.getActivity());
                    addTransportFragment.closeScreen();
                } else {
                    com.bumptech.glide.d_2.f0(com.bumptech.glide.e_2.r(addTransportFragment.getContext()), addTransportFragment.getActivity());
                }
                return false;
        }
    }

    /**
     * The code is always forwarded to the receiver's setResultCode; for codes 6 to 8 the cast
     * fails with ClassCastException if data is neither null nor a Throwable.
     */
    @Override
    public void onResult(int code, Object data) {
        // Codes 6 to 8 carry the failure as a Throwable.
        if (code == 6 || code == 7 || code == 8) {
            Throwable error = (Throwable) data;
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    /**
     * Returns false to block submission after showing a message. For type 21 the checks run in
     * order: a blank title, then missing dates, then a start after the end; only when all pass
     * does the connectivity check decide the result.
     */
    @Override
    public boolean isEmpty2() {
        switch (this.type) {
            case 21:
                AddTripItemFragment addTripItemFragment = (AddTripItemFragment) this.target;
                // titleField and placesHelper are used without null checks here, unlike in
                // contains, so they must exist when validation runs.
                if (AppUtils.isBlank(addTripItemFragment.titleField.getText().toString())) {
                    AccessibilityActionArgs.showMessage(addTripItemFragment.feedbackView, R.string.Please_fill_every_fields);
                    return false;
                }
                ScheduleRequest scheduleRequest = addTripItemFragment.placesHelper;
                OffsetDateTime fromDate = scheduleRequest.fromDate;
                OffsetDateTime toDate = scheduleRequest.toDate;
                if (fromDate == null || toDate == null) {
                    AccessibilityActionArgs.showMessage(addTripItemFragment.feedbackView, R.string.Please_select_your_trip_start_date_and_end_date);
                    return false;
                }
                // isAfter is strict, so equal start and end pass; a start one day after the end is
                // rejected with this message.
                if (fromDate.isAfter(toDate)) {
                    AccessibilityActionArgs.showMessage(addTripItemFragment.feedbackView, R.string.Your_departure_date_must_be_after_your_arrival_date);
                    return false;
                }
                return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, addTripItemFragment);
            default:
                // Transport deletion has no form to check, so only the connectivity check with the
                // same message decides.
                return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, (AddTransportFragment) this.target);
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Whatever the type code, the target must be a TravelerLocateDialog, and pausing resets its
     * validate button.
     */
    @Override
    public void onPause() {
        ((TravelerLocateDialog) this.target).resetValidateButton();
    }

    /**
     * Type 13 leaves target null, type 15 gets a ConcurrentHashMap with initial capacity 16, and
     * every other code gets an empty ArrayDeque.
     */
    public MultiTypeHandler(int type) {
        this.type = type;
        switch (type) {
            case 13:
                break;
            case 15:
                this.target = new ConcurrentHashMap(16);
                break;
            default:
                this.target = new ArrayDeque();
                break;
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void clear2() {
        switch (this.type) {
            case 21:
                AddTripItemFragment addTripItemFragment = (AddTripItemFragment) this.target;
                // The fields are disabled without null checks, so all of them must exist; contains
                // re-enables them after the response.
                addTripItemFragment.placesSession.submitEnabled(false);
                addTripItemFragment.titleField.setEnabled(false);
                addTripItemFragment.noteField.setEnabled(false);
                addTripItemFragment.phoneField.setEnabled(false);
                addTripItemFragment.websiteField.setEnabled(false);
                addTripItemFragment.emailField.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public Object getSelection() {
        ApiResponse response;
        switch (this.type) {
            case 21:
                AddTripItemFragment addTripItemFragment = (AddTripItemFragment) this.target;
                // A missing venue tag becomes null; any other tag must be a Double or the cast
                // fails.
                Double venueTag = addTripItemFragment.venueField.getTag() == null ? null : (Double) addTripItemFragment.venueField.getTag();
                // Empty text is sent as an empty string, and the address tag must be a LatLng or
                // null.
                org.json.JSONObject placeJson = CameraHelper.buildPlaceJson(addTripItemFragment.itemType, AppUtils.toStringOrEmpty(addTripItemFragment.titleField.getText()), (LatLng) addTripItemFragment.addressField.getTag(), venueTag, addTripItemFragment.placesHelper.fromDate, addTripItemFragment.placesHelper.toDate, AppUtils.toStringOrEmpty(addTripItemFragment.addressField.getText()), AppUtils.toStringOrEmpty(addTripItemFragment.websiteField.getText()), AppUtils.toStringOrEmpty(addTripItemFragment.noteField.getText()), AppUtils.toStringOrEmpty(addTripItemFragment.emailField.getText()), AppUtils.toStringOrEmpty(addTripItemFragment.phoneField.getText()), AppUtils.toStringOrEmpty(addTripItemFragment.venueField.getText()), false, addTripItemFragment.geocoder, AppUtils.toStringOrEmpty(addTripItemFragment.addressField.getTag(R.string.place_city)));
                // A blank KY_DATA argument means a new item and is sent with POST; otherwise the
                // stored item is updated with PUT.
                String stringOrDefault = TripHelper.getStringOrDefault("KY_DATA", "", addTripItemFragment.getArguments());
                if (AppUtils.isBlank(stringOrDefault)) {
                    int voyageId = VoyageDao.loadFirstMainVoyageId(addTripItemFragment.getDatabase());
                    Context context = addTripItemFragment.getContext();
                    // The URL is built with the US locale, so with voyage id 42 the path ends in
                    // /42/activities regardless of device locale digits.
                    response = org.slf4j.helpers.k_2.i("POST", String.format(ImageUrls.US_LOCALE, "%s://%s/%d/activities", "https", ApiEndpoints.GUIDES_PATH, Integer.valueOf(voyageId)), AppHelpers.buildJsonHeaders(context), placeJson, true, context);
                } else {
                    org.json.JSONObject itemData = AppUtils.parseJsonObject(stringOrDefault);
                    int voyageId = itemData.optInt("voyage_id");
                    // optInt yields 0 when a key is missing, but the stored data must contain an
                    // activities object, or optInt is called on null.
                    int activityId = itemData.optJSONObject("activities").optInt("id");
                    Context context2 = addTripItemFragment.getContext();
                    response = org.slf4j.helpers.k_2.i("PUT", String.format(ImageUrls.US_LOCALE, "%s://%s/%d/activities/%d", "https", ApiEndpoints.GUIDES_PATH, Integer.valueOf(voyageId), Integer.valueOf(activityId)), AppHelpers.buildJsonHeaders(context2), placeJson, true, context2);
                }
                return response;
            default:
                AddTransportFragment addTransportFragment = (AddTransportFragment) this.target;
                // The deletion uses the first main voyage id and the id field of the stored
                // KY_DATA, and its response is what contains receives in its default branch.
                return TravelApi.deleteTransport(VoyageDao.loadFirstMainVoyageId(addTransportFragment.getDatabase()), addTransportFragment.getContext(), AppUtils.parseJsonObject(TripHelper.getStringOrDefault("KY_DATA", "", addTransportFragment.getArguments())).optInt("id"));
        }
    }

    /**
     * For type 2 the picture is shown and opening the detail is allowed only when the fragment is
     * available with a holder and a poi, and cancelLoad clears that flag again.
     */
    @Override
    public void onLoadStart() {
        Object obj = this.target;
        switch (this.type) {
            case 2:
                PoiDetailBaseFragment poiFragment = (PoiDetailBaseFragment) obj;
                if (!poiFragment.isUnavailable() && poiFragment.pictureHolder != null && poiFragment.poi != null) {
                    poiFragment.showPicture();
                    poiFragment.canOpenDetail = true;
                }
                break;
            // Visibility 0 shows the headline photo that cancelLoad hides with GONE.
            case 14:
                ((PhotoHeadlineViewHolder) obj).photoView.setVisibility(0);
                break;
            // Chat bubbles need nothing at load start; their placeholder is set only on
            // cancellation.
            case 17:
                break;
            // Visibility 4 (INVISIBLE) hides the transport icon but keeps its space, so the row
            // layout does not shift while the image loads.
            default:
                ((FlightViewHolder) obj).transportIcon.setVisibility(4);
                break;
        }
    }
}
