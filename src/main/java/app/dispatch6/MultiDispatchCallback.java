/*
 * Serves as one callback object for several unrelated screens and list holders, and the `kind`
 * field picks, in each method, what type `target` is cast to and which behaviour runs. For kind
 * 10, the ItemSource methods drive saving a trip from a TripCreateFragment: validation, disabling
 * inputs, building and sending the request, and then handling the response. Otherwise they drive
 * deleting an accommodation from an AddAccommodationFragment. Whatever getSelection returns for a
 * kind (ApiResponse for 10, Boolean otherwise) is the type contains casts its argument to. The
 * image-load callbacks toggle placeholder and loading views on several holders. onComplete bridges
 * a completed task into a coroutine continuation.
 */
package app.dispatch6;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.globus.avalon.guides.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.travel.segment.TripCreateFragment;
import com.velbevik.view.travel.segment.accommodation.AddAccommodationFragment;
import com.velbevik.view.travel.segment.flight.SearchFlightFragment;

import accessibility.AccessibilityActionArgs;
import app.common.source.ItemSource;
import app.config.ApiEndpoints;
import app.config.ImageUrls;
import app.database.MultiHandler;
import app.database.TripDatabase;
import app.flights.ui.CruiseHolder;
import app.flights.ui.SimpleCardHolder;
import app.flights.ui.TransferHolder;
import app.flights.ui.TripCardHolder;
import app.image.ImageViewController;
import app.network.ApiResponse;
import app.poi.holder.PoiViewHolder;
import app.poi2.Accommodation;
import app.poi2.AccommodationRemoval;
import app.poi2.TravelGroup;
import app.schedule.ScheduleRequest;
import app.schedule.ScheduleViewModel;
import app.support.TripHelper;
import app.ui.actions.TourViewHolder;
import app.util3.AnalyticsLogger2;
import app.util3.DateFormats;
import app.util3.StringUtils;
import app.voyage.VoyageDao;
import app.widget.ImageLoadCallback;
import app.util.AppHelpers;
import v1.ColorUtils;
import kotlinx.coroutines.CancellableContinuation;
import events.EventBus;
import timeutil.DateAdapter;
import com.google.android.material.snackbar.Snackbar;
import trip.create.TripCreateObserver;
import views.VisibilityDelegate;
import workers.WorkerStateObserver;

import kotlin.ResultKt;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class MultiDispatchCallback implements ImageLoadCallback, ItemSource, OnCompleteListener, VisibilityDelegate {
    public static Class helperClass;
    public static boolean helperInitialized;
    public static Method helperMethod;
    public static boolean helperFailed;
    public static Method fallbackMethod;
    public static boolean fallbackChecked;
    // Selects which role this instance plays for the shared callbacks
    public int kind;
    /**
     * Each switch branch casts this to its own type, so a kind paired with the wrong kind of
     * target throws ClassCastException at that first cast.
     */
    public Object target;

    /**
     * General constructor. The caller must pair `kind` with a target of the type the methods
     * expect for that kind, for example 10 with a TripCreateFragment or 26 with a CruiseHolder.
     */
    public MultiDispatchCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Uses the view's description TextView as target. setVisibility then works on it, because that
     * method casts any target to View.
     */
    public MultiDispatchCallback(View view) {
        this.kind = 9;
        TextView description = (TextView) view.findViewById(R.id.descriptionTV);
        this.target = description;
        // Lifts the line limit and ellipsizing so that the whole description shows instead of a
        // cut-off preview.
        description.setMaxLines(Integer.MAX_VALUE);
        description.setEllipsize(null);
    }

    /**
     * Kind 13 keeps a snapshot of the handler's map. Because it is a copy, later changes to the
     * handler's map are not seen here, and the wrapper rejects writes.
     */
    public MultiDispatchCallback(MultiHandler handler) {
        this.kind = 13;
        this.target = Collections.unmodifiableMap(new HashMap<>((HashMap) handler.target));
    }

    private final void reset() {
    }

    private final void release() {
    }

    @Override
    public boolean contains(Object result) {
        switch (this.kind) {
            case 10:
                {
                    ApiResponse response = (ApiResponse) result;
                    TripCreateFragment fragment = (TripCreateFragment) this.target;
                    // A detached or unavailable fragment gets no UI updates at all, and the method
                    // just returns false.
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        try {
                            if (ApiResponse.isNonNullSuccess(response)) {
                                String body = (String) response.data;
                                int voyageId;
                                // A blank body or malformed JSON gives -1. A valid JSON body
                                // without the key gives 0, because optInt falls back to 0.
                                if (!StringUtils.isBlank(body)) {
                                    try {
                                        voyageId = new JSONObject(body).optInt("voyage_id");
                                    } catch (Exception parseError) {
                                        voyageId = -1;
                                    }
                                } else {
                                    voyageId = -1;
                                }
                                // Keeps the button spinning after this call so that loading
                                // continues while the sync runs, instead of ending with the
                                // request.
                                fragment.validateButton.setAutoEndLoading(false);
                                fragment.validateButton.showLoading();
                                boolean isNewTrip = fragment.isCreate;
                                // Watches the sync state on the view lifecycle, so observation
                                // stops with the view. The observer gets this callback and the
                                // parsed voyage id, which may be -1 or 0 as described above.
                                app.sync.AppUtils.from(fragment.getContext(), isNewTrip).getSyncState()
                                        .observe(fragment.getViewLifecycleOwner(), new WorkerStateObserver(new TripCreateObserver(this, voyageId)));
                            } else if (ApiResponse.hasCodeOf(505, response)) {
                                ScheduleViewModel loader = fragment.tripLoader;
                                if (loader != null) {
                                    loader.submitEnabled(true);
                                }
                                EditTextFrameLayout nameField = fragment.travelNameField;
                                if (nameField != null) {
                                    nameField.setEnabled(true);
                                }
                                AccessibilityActionArgs.showMessage(fragment.feedbackMessage, R.string.You_are_not_connected_to_the_Internet);
                            } else {
                                // Any other failure also turns the inputs back on. A response that
                                // carries data has that text logged as a non-fatal event before
                                // the error handling below.
                                ScheduleViewModel loader = fragment.tripLoader;
                                if (loader != null) {
                                    loader.submitEnabled(true);
                                }
                                EditTextFrameLayout nameField = fragment.travelNameField;
                                if (nameField != null) {
                                    nameField.setEnabled(true);
                                }
                                if (ApiResponse.hasNonEmptyData(response)) {
                                    AnalyticsLogger2.logNonFatal((String) response.data);
                                }
                                com.bumptech.glide.d_2.f0(com.bumptech.glide.e_2.r(fragment.getContext()), fragment.getActivity());
                            }
                        } catch (Exception error) {
                            // An exception anywhere in the handling above ends up here, and a long
                            // snackbar on the feedback view shows the message text built from the
                            // context.
                            String message = com.bumptech.glide.e_2.j(fragment.getContext());
                            View feedback = fragment.feedbackMessage;
                            try {
                                // If the snackbar itself cannot be shown, the error is swallowed
                                // so that the callback never throws.
                                Snackbar.make(feedback, message, Snackbar.LENGTH_LONG).show();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Kind 10 always reports false, whatever the outcome.
                    return false;
                }
            default:
                {
                    // Unboxing happens in the if below, so a null result would throw
                    // NullPointerException. getSelection only ever returns TRUE or FALSE for this
                    // kind.
                    Boolean deleted = (Boolean) result;
                    AddAccommodationFragment fragment = (AddAccommodationFragment) this.target;
                    boolean unavailable = TripHelper.isFragmentUnavailable(fragment);
                    boolean handled = false;
                    if (!unavailable) {
                        if (deleted) {
                            // After a successful delete, the sync helper is built with false for
                            // the create flag, then a toast is shown, event 84 is posted and the
                            // screen closes.
                            app.sync.AppUtils.from(fragment.getContext(), false);
                            AccessibilityActionArgs.showToast(R.string.The_accommodation_has_been_deleted, fragment.getActivity(), 0);
                            EventBus.post(84, fragment.getActivity());
                            fragment.closeScreen();
                        } else {
                            com.bumptech.glide.d_2.f0(com.bumptech.glide.e_2.r(fragment.getContext()), fragment.getActivity());
                        }
                        // True only when the fragment was still available and the server delete
                        // succeeded. An unavailable fragment gives false even if the delete went
                        // through.
                        handled = deleted;
                    }
                    return handled;
                }
        }
    }

    @Override
    public void clear2() {
        onPrepare();
    }

    @Override
    public void onPrepare() {
        switch (this.kind) {
            case 10:
                {
                    TripCreateFragment fragment = (TripCreateFragment) this.target;
                    // Unlike the null-checked re-enable code in contains, this assumes that
                    // tripLoader and travelNameField are both set.
                    fragment.tripLoader.submitEnabled(false);
                    fragment.travelNameField.setEnabled(false);
                    return;
                }
            default:
                ((AddAccommodationFragment) this.target).hideKeyboard();
                return;
        }
    }

    @Override
    public void onLoadStart() {
        switch (this.kind) {
            case 2:
                ((TourViewHolder) this.target).selected = true;
                return;
            case 19:
                {
                    SearchFlightFragment fragment = (SearchFlightFragment) this.target;
                    if (fragment.binding != null && !TripHelper.isFragmentUnavailable(fragment)) {
                        // The spinner is shown, and the icon is made INVISIBLE rather than GONE so
                        // that it keeps its space in the layout.
                        fragment.loadingAnimator.setVisibility(0);
                        ((IconTextView) fragment.binding.encodedPayload).setVisibility(4);
                    }
                    return;
                }
            case 20:
                ((ImageViewController) this.target).setVisibility(0);
                return;
            case 24:
                {
                    PoiViewHolder holder = (PoiViewHolder) this.target;
                    holder.isLoading = true;
                    holder.ratingHolder.setVisibility(0);
                    return;
                }
            case 26:
                {
                    CruiseHolder holder = (CruiseHolder) this.target;
                    holder.cruiseLogo.setVisibility(0);
                    holder.photoImage.setVisibility(4);
                    // -1 and false are passed as is to applyTheme along with the dark grey colour.
                    holder.applyTheme(ColorUtils.getColor(holder.itemView.getContext(), R.color.darkGreyColor), -1, false);
                    return;
                }
            case 27:
            // Card holders do nothing when loading starts; cancelLoad handles their fallback.
            case 28:
                break;
            default:
                {
                    TransferHolder holder = (TransferHolder) this.target;
                    // Any kind not listed above is treated as a TransferHolder: the text icon is
                    // removed and the logo view shown while the logo loads.
                    holder.iconSubjectView.setVisibility(8);
                    holder.transportLogo.setVisibility(0);
                    break;
                }
        }
    }

    @Override
    public boolean cancelLoad() {
        switch (this.kind) {
            case 2:
                {
                    TourViewHolder holder = (TourViewHolder) this.target;
                    holder.selected = false;
                    ImageViewController photoLoader = holder.photoLoader;
                    // Shows the default destination background so that the tour card is not left
                    // blank.
                    photoLoader.setVisibility(0);
                    photoLoader.setBackgroundRes(R.drawable.default_destination_bkg);
                    return false;
                }
            case 19:
                {
                    SearchFlightFragment fragment = (SearchFlightFragment) this.target;
                    if (fragment.binding != null && !TripHelper.isFragmentUnavailable(fragment)) {
                        // The reverse of onLoadStart: the spinner is removed and the icon is shown
                        // again.
                        fragment.loadingAnimator.setVisibility(8);
                        ((IconTextView) fragment.binding.encodedPayload).setVisibility(0);
                    }
                    return false;
                }
            case 20:
                ((ImageViewController) this.target).setVisibility(8);
                return false;
            case 24:
                {
                    PoiViewHolder holder = (PoiViewHolder) this.target;
                    holder.isLoading = false;
                    holder.ratingHolder.setVisibility(8);
                    return false;
                }
            case 26:
                {
                    CruiseHolder holder = (CruiseHolder) this.target;
                    holder.cruiseLogo.setVisibility(0);
                    // Unlike onLoadStart, the photo view is left as it is; only the logo and theme
                    // are reset.
                    holder.applyTheme(ColorUtils.getColor(holder.itemView.getContext(), R.color.darkGreyColor), -1, false);
                    return false;
                }
            case 27:
                {
                    ImageViewController cover = ((TripCardHolder) this.target).imageController;
                    // Clears any partly loaded image before showing the default background.
                    cover.clearImage();
                    cover.setVisibility(0);
                    cover.setBackgroundRes(R.drawable.default_destination_bkg);
                    return false;
                }
            case 28:
                {
                    ImageViewController cover = ((SimpleCardHolder) this.target).imageController;
                    cover.clearImage();
                    cover.setVisibility(0);
                    cover.setBackgroundRes(R.drawable.default_destination_bkg);
                    return false;
                }
            default:
                {
                    TransferHolder holder = (TransferHolder) this.target;
                    TextView iconView = holder.iconSubjectView;
                    iconView.setVisibility(0);
                    // Falls back to a text icon for the transfer's transport type and removes the
                    // logo view that could not be loaded.
                    iconView.setText(util.AppUtils.getVehicleIcon(holder.transfer.transportType));
                    holder.transportLogo.setVisibility(8);
                    return false;
                }
        }
    }

    @Override
    public boolean isEmpty2() {
        switch (this.kind) {
            case 10:
                {
                    TripCreateFragment fragment = (TripCreateFragment) this.target;
                    boolean blank = StringUtils.isBlank(fragment.travelNameField.getText().toString());
                    boolean valid = false;
                    // A name made only of whitespace counts as blank, and checking stops here.
                    if (blank) {
                        AccessibilityActionArgs.showMessage(fragment.feedbackMessage, R.string.Please_fill_every_fields);
                    } else {
                        // Default range: from tomorrow for one week
                        if (fragment.tripHolder == null) {
                            // For example, run at 10:00 on the 10th, this gives the 11th at 10:00
                            // to the 18th at 10:00 in the current offset, so a trip saved without
                            // picked dates still has a range.
                            ScheduleRequest defaults = new ScheduleRequest(-1);
                            OffsetDateTime start = OffsetDateTime.now().plusDays(1L);
                            OffsetDateTime end = start.plusDays(7L);
                            defaults.fromDate = start;
                            defaults.toDate = end;
                            fragment.tripHolder = defaults;
                        }
                        ScheduleRequest dates = fragment.tripHolder;
                        OffsetDateTime startDate = dates.fromDate;
                        OffsetDateTime endDate = dates.toDate;
                        // Only a missing start date is rejected. A missing end date passes these
                        // checks.
                        if (startDate == null) {
                            AccessibilityActionArgs.showMessage(fragment.feedbackMessage, R.string.Please_select_your_trip_start_date_and_end_date);
                        } else if (endDate != null && startDate.isAfter(endDate)) {
                            AccessibilityActionArgs.showMessage(fragment.feedbackMessage, R.string.Your_departure_date_must_be_after_your_arrival_date);
                        } else {
                            // Both the kind 10 path and the default path end with the same helper,
                            // given the no-connection string and the fragment, and its result
                            // becomes the answer.
                            valid = com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment);
                        }
                    }
                    return valid;
                }
            default:
                return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet,
                        (AddAccommodationFragment) this.target);
        }
    }

    @Override
    public void onComplete(Task task) {
        CancellableContinuation continuation = (CancellableContinuation) this.target;
        Exception exception = task.getException();
        // A task's exception takes priority. Only a task that has no exception is checked for
        // cancellation.
        if (exception == null) {
            if (task.isCanceled()) {
                continuation.cancel(null);
                return;
            }
            continuation.resumeWith(task.getResult());
            return;
        }
        // Wraps the exception in a failed Result, so the suspended caller resumes by throwing it.
        continuation.resumeWith(ResultKt.createFailure(exception));
    }

    @Override
    public void setVisibility(int visibility) {
        ((View) this.target).setVisibility(visibility);
    }

    @Override
    public void attach(View view, ViewGroup parent) {
    }

    @Override
    public Object getSelection() {
        switch (this.kind) {
            case 10:
                {
                    TripCreateFragment fragment = (TripCreateFragment) this.target;
                    Context context = fragment.getContext();
                    TripDatabase db = TripDatabase.getInstance(context);
                    boolean isNewTrip = fragment.isCreate;
                    ApiResponse response = null;
                    // isCreate chooses between creating a trip with POST and renaming or re-dating
                    // the current voyage with PUT. Both read tripHolder, which isEmpty2 fills in
                    // when it was missing.
                    if (isNewTrip) {
                        String name = fragment.travelNameField.getText().toString();
                        ScheduleRequest dates = fragment.tripHolder;
                        OffsetDateTime startDate = dates.fromDate;
                        OffsetDateTime endDate = dates.toDate;
                        try {
                            DateTimeFormatter formatter = DateFormats.apiFormatter();
                            JSONObject json = new JSONObject();
                            json.put("name", name);
                            json.put("start_date", DateAdapter.convert(startDate).format(formatter));
                            json.put("end_date", DateAdapter.convert(endDate).format(formatter));
                            // agency_id is sent only when a current travel group is stored
                            // locally.
                            TravelGroup agency = TravelGroup.loadCurrentGroup(TripDatabase.getInstance(context));
                            if (agency != null) {
                                json.put("agency_id", agency.groupId);
                            }
                            json.put("trip_type", "type_4");
                            json.toString();
                            // Sends a POST to the traveler endpoint with JSON headers. Any
                            // Throwable while building or sending leaves response null.
                            response = org.slf4j.helpers.k_2.i("POST", "https://" + ApiEndpoints.GUIDES_PATH + "/traveler", AppHelpers.buildJsonHeaders(context),
                                    json, true, context);
                        } catch (Throwable ignored) {
                        }
                        // A null or failed response skips the role update, and the response is
                        // still returned to contains.
                        if (ApiResponse.isNonNullSuccess(response)) {
                            String body = (String) response.data;
                            int voyageId;
                            // Same voyage id parsing as in contains: -1 for a blank or malformed
                            // body, 0 when the key is absent.
                            if (!StringUtils.isBlank(body)) {
                                try {
                                    voyageId = new JSONObject(body).optInt("voyage_id");
                                } catch (Exception parseError) {
                                    voyageId = -1;
                                }
                            } else {
                                voyageId = -1;
                            }
                            // Records the user as traveler on the new voyage. With a missing key
                            // this is stored against voyage 0.
                            VoyageDao.setRole(voyageId, TripRole.ROLE_TRAVELER, db);
                        }
                    } else {
                        // Editing targets the voyage currently stored in the database, and the URL
                        // path uses its id.
                        int voyageId = VoyageDao.getCurrentVoyageId(db);
                        String name = fragment.travelNameField.getText().toString();
                        ScheduleRequest dates = fragment.tripHolder;
                        OffsetDateTime startDate = dates.fromDate;
                        OffsetDateTime endDate = dates.toDate;
                        try {
                            DateTimeFormatter formatter = DateFormats.apiFormatter();
                            JSONObject json = new JSONObject();
                            json.put("name", name);
                            json.put("start_date", DateAdapter.convert(startDate).format(formatter));
                            json.put("end_date", DateAdapter.convert(endDate).format(formatter));
                            // Sends a PUT to https, host, voyage id and traveler, formatted with a
                            // fixed locale so that the id is written the same way on every device.
                            // The update sends no agency or trip type.
                            response = org.slf4j.helpers.k_2.i("PUT",
                                    String.format(ImageUrls.US_LOCALE, "%s://%s/%d/traveler", "https", ApiEndpoints.GUIDES_PATH,
                                    Integer.valueOf(voyageId)), AppHelpers.buildJsonHeaders(context), json, true, context);
                        } catch (Throwable ignored) {
                        }
                    }
                    // Null when building or sending failed on either path.
                    return response;
                }
            default:
                {
                    // Delete path: the server record is deleted first, then the local record.
                    Fragment fragment = (AddAccommodationFragment) this.target;
                    Boolean deleted;
                    // Without arguments there is no POI id, so the answer is FALSE and no request
                    // is sent.
                    if (fragment.getArguments() == null) {
                        deleted = Boolean.FALSE;
                    } else {
                        int poiId = TripHelper.getInt(fragment.getArguments(), "ID_POI_KEY");
                        FragmentActivity activity = fragment.getActivity();
                        boolean unavailable = TripHelper.isActivityUnavailable(activity);
                        boolean removed = false;
                        // Both an available activity and a positive POI id are needed, so a
                        // missing id (read as 0 or less) gives FALSE with no request.
                        if (!unavailable && poiId > 0) {
                            Context applicationContext = activity.getApplicationContext();
                            TripDatabase db = TripDatabase.getInstance(applicationContext);
                            int segmentId = Accommodation.findSegmentId(poiId, db);
                            // The server deletes by segment id, not POI id. For example, POI 12
                            // with no stored segment gives segment 0 and the result FALSE.
                            if (segmentId > 0) {
                                int voyageId = VoyageDao.getCurrentVoyageId(db);
                                // Sends a DELETE to the voyage's accommodations path with an empty
                                // body.
                                ApiResponse deleteResponse = org.slf4j.helpers.k_2.h("DELETE",
                                        String.format(ImageUrls.US_LOCALE, "%s://%s/%d/accommodations/%d", "https", ApiEndpoints.GUIDES_PATH, voyageId, segmentId),
                                        AppHelpers.buildJsonHeaders(applicationContext), "", true, applicationContext);
                                if (ApiResponse.isNonNullSuccess(deleteResponse)) {
                                    // The local accommodation is removed only after the server
                                    // confirms the delete, so a failed request leaves both copies
                                    // in place.
                                    TripDatabase.execute(new AccommodationRemoval(poiId), db);
                                    removed = true;
                                }
                            }
                        }
                        deleted = removed;
                    }
                    return deleted;
                }
        }
    }

}
