package app.dispatch2;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.widget.EditText;

import androidx.appcompat.widget.w1;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.util.concurrent.ListenableFuture;
import com.velbevik.view.component.ChatBubbleImageView;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.segment.item.AddTripItemFragment;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;

import app.guide.sync.BubbleImageTarget;

import viewcompat.ContentPayload;
import viewcompat.ContentPayloadBuilder;
import viewcompat.InsetsControllerImpl;
import viewcompat.LegacyInsetsController;
import viewcompat.ViewSupport;

import java.time.OffsetDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import app.poi2.PointOfInterest2;
import app.widget.ImageLoadCallback;
import app.location5.LocationFlowCallbacks;
import app.common.source.ItemSource;
import app.dispatch6.MultiRoleAdapter;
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
import app.parcel.DeferredAction;
import app.voyage.VoyageDao;
import app.config.ApiEndpoints;
import app.config.ImageUrls;
import app.util.AppHelpers;
import app.remote.TravelApi;
import futures.AsyncMapper;
import futures.FutureResultCallback;
import futures.FutureUtils;
import menu.CascadingPopup;
import menu.MenuEntry;
import menu.MenuModel;
import menu.PopupMenuInfo;
import notice.Notices;
import overlay.OverlayWindow;
import percent.PercentParams;
import percent.PercentSpec;
import percent.SavedMarginParams;
import profile.ProfileResultCallback;
import styleables.PercentAttrs;
import transform.Mapper;

/**
 * One handler that stands in for many small callbacks. The type field picks the behaviour, and
 * target holds the object that behaviour acts on. Each method casts target to the class its own
 * case expects, so calling a method on a handler built for a different type throws
 * ClassCastException.
 */
public final class MultiTypeHandler implements ImageLoadCallback, LocationFlowCallbacks, ContentPayloadBuilder, FutureResultCallback, ItemSource, ProfileResultCallback, w1, AsyncMapper {
    public static MultiTypeHandler instance;

    /* Selects which of the merged behaviours each callback runs. */
    public final int type;

    public Object target;

    /**
     * The caller must pair each type with a target of the class that type's cases cast to.
     */
    public MultiTypeHandler(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    /**
     * Returns null when none of the percent attributes is set. The value -1 marks an attribute as
     * absent, so a stored fraction of exactly -1 cannot be told apart from "not set". With base
     * and pbase both 1, a value of "50%" reads as 0.5.
     */
    public static PercentSpec parsePercentSpec(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, PercentAttrs.PERCENT_LAYOUT);
        float widthFraction = typedArray.getFraction(9, 1, 1, -1.0f);
        PercentSpec spec = null;
        if (widthFraction != -1.0f) {
            spec = new PercentSpec();
            spec.widthPercent = widthFraction;
        }
        float heightFraction = typedArray.getFraction(1, 1, 1, -1.0f);
        if (heightFraction != -1.0f) {
            if (spec == null) {
                spec = new PercentSpec();
            }
            spec.heightPercent = heightFraction;
        }
        // The shared margin is applied before the per-side margins, so that any single side given
        // explicitly overrides it. Moving this block later would let the shared value overwrite
        // those sides.
        float marginFraction = typedArray.getFraction(5, 1, 1, -1.0f);
        if (marginFraction != -1.0f) {
            if (spec == null) {
                spec = new PercentSpec();
            }
            spec.leftMarginPercent = marginFraction;
            spec.topMarginPercent = marginFraction;
            spec.rightMarginPercent = marginFraction;
            spec.bottomMarginPercent = marginFraction;
        }
        float leftMarginFraction = typedArray.getFraction(4, 1, 1, -1.0f);
        if (leftMarginFraction != -1.0f) {
            if (spec == null) {
                spec = new PercentSpec();
            }
            spec.leftMarginPercent = leftMarginFraction;
        }
        float topMarginFraction = typedArray.getFraction(8, 1, 1, -1.0f);
        if (topMarginFraction != -1.0f) {
            if (spec == null) {
                spec = new PercentSpec();
            }
            spec.topMarginPercent = topMarginFraction;
        }
        float rightMarginFraction = typedArray.getFraction(6, 1, 1, -1.0f);
        if (rightMarginFraction != -1.0f) {
            if (spec == null) {
                spec = new PercentSpec();
            }
            spec.rightMarginPercent = rightMarginFraction;
        }
        float bottomMarginFraction = typedArray.getFraction(2, 1, 1, -1.0f);
        if (bottomMarginFraction != -1.0f) {
            if (spec == null) {
                spec = new PercentSpec();
            }
            spec.bottomMarginPercent = bottomMarginFraction;
        }
        // Start and end are kept apart from left and right; they are turned into real margins in
        // adjustChildren.
        float startMarginFraction = typedArray.getFraction(7, 1, 1, -1.0f);
        if (startMarginFraction != -1.0f) {
            if (spec == null) {
                spec = new PercentSpec();
            }
            spec.startMarginPercent = startMarginFraction;
        }
        float endMarginFraction = typedArray.getFraction(3, 1, 1, -1.0f);
        if (endMarginFraction != -1.0f) {
            if (spec == null) {
                spec = new PercentSpec();
            }
            spec.endMarginPercent = endMarginFraction;
        }
        float aspectRatioFraction = typedArray.getFraction(0, 1, 1, -1.0f);
        if (aspectRatioFraction != -1.0f) {
            if (spec == null) {
                spec = new PercentSpec();
            }
            spec.aspectRatio = aspectRatioFraction;
        }
        // The TypedArray must not be read after recycle, so every attribute is read above.
        typedArray.recycle();
        return spec;
    }

    private final void doNothing() {
    }

    private final void skip() {
    }

    /**
     * Type 2 clears imageLoading even when the fragment is gone. Only an accommodation keeps its
     * picture after a cancelled load. Only type 2 returns true.
     */
    @Override
    public boolean cancelLoad() {
        Object obj = this.target;
        switch (this.type) {
            case 2:
                PoiDetailBaseFragment poiFragment = (PoiDetailBaseFragment) obj;
                poiFragment.imageLoading = false;
                if (!poiFragment.isUnavailable() && poiFragment.pictureHolder != null) {
                    PointOfInterest2 poi = poiFragment.poi;
                    if (poi != null) {
                        if ("accommodation".equalsIgnoreCase(poi.subjectType)) {
                            poiFragment.pictureHolder.ensurePicture();
                            poiFragment.showPicture();
                        } else {
                            poiFragment.hidePicture();
                        }
                    }
                }
                return true;
            // 8 is the value View.GONE uses.
            case 14:
                ((PhotoHeadlineViewHolder) obj).photoView.setIndicatorVisibility(8);
                return false;
            case 17:
                BubbleImageTarget bubbleTarget = (BubbleImageTarget) obj;
                ((ChatBubbleImageView) ((InputDataBuilder) bubbleTarget.holder).value).setImageBitmap(null);
                ((ChatBubbleImageView) ((InputDataBuilder) bubbleTarget.holder).value).setVisibility(0);
                ((ChatBubbleImageView) ((InputDataBuilder) bubbleTarget.holder).value).setBackgroundResource(R.drawable.default_destination_bkg);
                return false;
            // Every type other than 2, 14 and 17 lands here and expects a FlightViewHolder. The
            // icon is made visible again after onLoadStart hid it.
            default:
                ((FlightViewHolder) obj).transportIcon.setVisibility(0);
                return false;
        }
    }

    @Override
    public ListenableFuture apply(Object obj) {
        return FutureUtils.immediate(((Mapper) this.target).map(obj));
    }

    @Override
    public void n(MenuModel menu, MenuItem menuItem) {
        CascadingPopup popup = (CascadingPopup) this.target;
        popup.handler.removeCallbacksAndMessages(menu);
    }

    public MultiTypeHandler(EditText editText) {
        this.type = 3;
        int sdk = Build.VERSION.SDK_INT;
        this.target = new MultiRoleAdapter(editText);
    }

    /**
     * Throws NullPointerException on a null result before the completer is touched. The list is
     * copied, so later changes to the source list do not reach the completer.
     */
    @Override
    public void onSuccess(Object obj) {
        List list = (List) obj;
        list.getClass();
        ArrayList arrayList = new ArrayList(list);
        ((CallbackToFutureAdapter.Completer) this.target).set(arrayList);
    }

    /**
     * Reverts a percent-sized width or height to wrap_content when the child reports that it was
     * measured too small. This only happens where the preserved value was wrap_content in the
     * first place. Returns true if any child's params changed.
     */
    public boolean handleMeasuredStateTooSmall() {
        ViewGroup viewGroup = (ViewGroup) this.target;
        int childCount = viewGroup.getChildCount();
        boolean changed = false;
        for (int index = 0; index < childCount; index++) {
            View childAt = viewGroup.getChildAt(index);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            if (layoutParams instanceof PercentParams) {
                PercentSpec spec = ((PercentParams) layoutParams).getPercentSpec();
                if (spec != null) {
                    ViewGroup.MarginLayoutParams preserved = spec.preservedParams;
                    // The high byte of the measured state flags a child measured too small.
                    if ((childAt.getMeasuredWidthAndState() & (-16777216)) == 16777216 && spec.widthPercent >= 0.0f && preserved.width == -2) {
                        layoutParams.width = -2;
                        changed = true;
                    }
                    if ((childAt.getMeasuredHeightAndState() & (-16777216)) == 16777216 && spec.heightPercent >= 0.0f && preserved.height == -2) {
                        layoutParams.height = -2;
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * From API 30 the insets controller implementation is used with this view as its host; older
     * levels use the legacy controller. Both use type 9.
     */
    public MultiTypeHandler(View view) {
        this.type = 9;
        if (Build.VERSION.SDK_INT >= 30) {
            InsetsControllerImpl impl = new InsetsControllerImpl(view, 0);
            impl.hostView = view;
            this.target = impl;
        } else {
            this.target = new LegacyInsetsController(view, 0);
        }
    }

    /**
     * Only a timeout fails the completer. Every other error completes it with an empty list, so
     * callers cannot tell such a failure apart from an empty result.
     */
    @Override
    public void onFailure(Throwable th) {
        CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.target;
        if (th instanceof TimeoutException) {
            completer.setException(th);
        } else {
            completer.set(Collections.EMPTY_LIST);
        }
    }

    @Override
    public void onStart() {
    }

    /**
     * The view is hidden only while it is attached, but the overlay state is reset either way.
     */
    public void dismiss(View view) {
        if (view.getParent() != null) {
            view.setVisibility(8);
        }
        ((OverlayWindow) this.target).setState(0);
    }

    /**
     * Both types always return false. An unavailable fragment returns before any UI work and
     * before the finally block runs.
     */
    @Override
    public boolean contains(Object obj) {
        switch (this.type) {
            case 21:
                ApiResponse apiResponse = (ApiResponse) obj;
                AddTripItemFragment addTripItemFragment = (AddTripItemFragment) this.target;
                if (TripHelper.isFragmentUnavailable(addTripItemFragment)) {
                    return false;
                }
                try {
                    try {
                        if (ApiResponse.isNonNullSuccess(apiResponse)) {
                            addTripItemFragment.waitingValidateButton.setAutoEndLoading(false);
                            addTripItemFragment.waitingValidateButton.startLoading();
                            app.sync.AppUtils.getInstance(addTripItemFragment.getContext(), false).getWorkInfo().observe(addTripItemFragment.getViewLifecycleOwner(), new WorkerStateObserver(new FragmentObserver(this, 5)));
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
                    EditTextFrameLayout cityField = addTripItemFragment.cityField;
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
            // A null response is treated as failure. Otherwise a toast chosen by transport type is
            // shown, the event is posted and the screen is closed.
            default:
                ApiResponse apiResponse2 = (ApiResponse) obj;
                AddTransportFragment addTransportFragment = (AddTransportFragment) this.target;
                if (TripHelper.isFragmentUnavailable(addTransportFragment)) {
                    return false;
                }
                if (apiResponse2 != null) {
                    app.sync.AppUtils.getInstance(addTransportFragment.getContext(), false);
                    if ("Train".equals(addTransportFragment.transportType)) {
                        Notices.showToast(R.string.The_train_has_been_deleted, addTransportFragment.getActivity(), 0);
                    } else if ("Car".equals(addTransportFragment.transportType)) {
                        Notices.showToast(R.string.The_car_rental_has_been_deleted, addTransportFragment.getActivity(), 0);
                    } else {
                        Notices.showToast(R.string.Done, addTransportFragment.getActivity(), 0);
                    }
                    EventBus.post(816, addTransportFragment.getActivity());
                    addTransportFragment.closeScreen();
                } else {
                    com.bumptech.glide.d_2.f0(com.bumptech.glide.e_2.r(addTransportFragment.getContext()), addTransportFragment.getActivity());
                }
                return false;
        }
    }

    /**
     * Undoes adjustChildren by restoring the saved sizes and margins. The keepWidth and keepHeight
     * flags skip restoring a dimension for one pass only, because they are cleared again here
     * every time.
     */
    public void restoreOriginalParams() {
        ViewGroup viewGroup = (ViewGroup) this.target;
        int childCount = viewGroup.getChildCount();
        for (int index = 0; index < childCount; index++) {
            ViewGroup.LayoutParams layoutParams = viewGroup.getChildAt(index).getLayoutParams();
            if (layoutParams instanceof PercentParams) {
                PercentSpec spec = ((PercentParams) layoutParams).getPercentSpec();
                if (spec != null) {
                    SavedMarginParams saved = spec.preservedParams;
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        if (!saved.keepWidth) {
                            marginLayoutParams.width = saved.width;
                        }
                        if (!saved.keepHeight) {
                            marginLayoutParams.height = saved.height;
                        }
                        saved.keepWidth = false;
                        saved.keepHeight = false;
                        marginLayoutParams.leftMargin = saved.leftMargin;
                        marginLayoutParams.topMargin = saved.topMargin;
                        marginLayoutParams.rightMargin = saved.rightMargin;
                        marginLayoutParams.bottomMargin = saved.bottomMargin;
                        marginLayoutParams.setMarginStart(saved.getMarginStart());
                        marginLayoutParams.setMarginEnd(saved.getMarginEnd());
                    } else {
                        if (!saved.keepWidth) {
                            layoutParams.width = saved.width;
                        }
                        if (!saved.keepHeight) {
                            layoutParams.height = saved.height;
                        }
                        saved.keepWidth = false;
                        saved.keepHeight = false;
                    }
                }
            }
        }
    }

    /**
     * Percentages are resolved against the parent's measured size minus its padding. For example,
     * a width spec of 1080 with 24 padding on each side gives 1032, so a left margin of 0.25
     * becomes round(0.25 * 1032) = 258.
     */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup viewGroup = (ViewGroup) this.target;
        int availableWidth = size - viewGroup.getPaddingLeft() - viewGroup.getPaddingRight();
        int availableHeight = View.MeasureSpec.getSize(heightMeasureSpec) - viewGroup.getPaddingTop() - viewGroup.getPaddingBottom();
        int childCount = viewGroup.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = viewGroup.getChildAt(index);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            if (layoutParams instanceof PercentParams) {
                PercentSpec spec = ((PercentParams) layoutParams).getPercentSpec();
                if (spec != null) {
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams childParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        spec.applyTo(childParams, availableWidth, availableHeight);
                        // The child's current margins are copied into the preserved params before
                        // the percentages overwrite them, so that restoreOriginalParams can put
                        // them back. Reordering these steps would save the already-scaled values
                        // instead.
                        ViewGroup.MarginLayoutParams preserved = spec.preservedParams;
                        preserved.leftMargin = childParams.leftMargin;
                        preserved.topMargin = childParams.topMargin;
                        preserved.rightMargin = childParams.rightMargin;
                        preserved.bottomMargin = childParams.bottomMargin;
                        preserved.setMarginStart(childParams.getMarginStart());
                        preserved.setMarginEnd(childParams.getMarginEnd());
                        float leftPercent = spec.leftMarginPercent;
                        if (leftPercent >= 0.0f) {
                            childParams.leftMargin = Math.round(leftPercent * availableWidth);
                        }
                        float topPercent = spec.topMarginPercent;
                        if (topPercent >= 0.0f) {
                            childParams.topMargin = Math.round(topPercent * availableHeight);
                        }
                        float rightPercent = spec.rightMarginPercent;
                        if (rightPercent >= 0.0f) {
                            childParams.rightMargin = Math.round(rightPercent * availableWidth);
                        }
                        float bottomPercent = spec.bottomMarginPercent;
                        if (bottomPercent >= 0.0f) {
                            childParams.bottomMargin = Math.round(bottomPercent * availableHeight);
                        }
                        float startPercent = spec.startMarginPercent;
                        boolean startSet = startPercent >= 0.0f;
                        if (startSet) {
                            childParams.setMarginStart(Math.round(startPercent * availableWidth));
                        }
                        float endPercent = spec.endMarginPercent;
                        boolean endSet = endPercent >= 0.0f;
                        if (endSet) {
                            childParams.setMarginEnd(Math.round(availableWidth * endPercent));
                        }
                        // Start and end margins only map onto left and right once the layout
                        // direction is resolved. Without this call, an RTL child would keep stale
                        // left and right margins.
                        if (startSet || endSet) {
                            WeakHashMap registry = ViewSupport.registry;
                            childParams.resolveLayoutDirection(childAt.getLayoutDirection());
                        }
                    } else {
                        spec.applyTo(layoutParams, availableWidth, availableHeight);
                    }
                }
            }
        }
    }

    public MultiTypeHandler(ClipData clipData, int flags) {
        this.type = 8;
        this.target = com.google.android.gms.common.util.a_2.k(clipData, flags);
    }

    /**
     * The target must be a ContentInfo.Builder, a platform class added in API 31.
     */
    @Override
    public ContentPayload build() {
        return new ContentPayload(new InputDataBuilder(((ContentInfo.Builder) this.target).build()));
    }

    /**
     * The result code is passed on to the receiver for every code, not only the ones listed here.
     */
    @Override
    public void onResult(int code, Object data) {
        // Codes 6 to 8 carry the failure as a Throwable.
        if (code == 6 || code == 7 || code == 8) {
            Throwable error = (Throwable) data;
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    @Override
    public void setContentUri(Uri uri) {
        com.google.android.gms.common.util.a_2.w((ContentInfo.Builder) this.target, uri);
    }

    @Override
    public void setExtras(Bundle bundle) {
        com.google.android.gms.common.util.a_2.x((ContentInfo.Builder) this.target, bundle);
    }

    @Override
    public void setFlags(int flags) {
        com.google.android.gms.common.util.a_2.v((ContentInfo.Builder) this.target, flags);
    }

    /**
     * Built straight from a controller with no host view; it shares type 9 with the view
     * constructor.
     */
    public MultiTypeHandler(WindowInsetsController windowInsetsController) {
        this.type = 9;
        InsetsControllerImpl impl = new InsetsControllerImpl(null, 0);
        impl.controller = windowInsetsController;
        this.target = impl;
    }

    @Override
    public boolean isEmpty2() {
        switch (this.type) {
            case 21:
                AddTripItemFragment addTripItemFragment = (AddTripItemFragment) this.target;
                if (AppUtils.isBlank(addTripItemFragment.titleField.getText().toString())) {
                    Notices.showMessage(addTripItemFragment.feedbackView, R.string.Please_fill_every_fields);
                    return false;
                }
                ScheduleRequest scheduleRequest = addTripItemFragment.placesHelper;
                OffsetDateTime fromDate = scheduleRequest.fromDate;
                OffsetDateTime toDate = scheduleRequest.toDate;
                if (fromDate == null || toDate == null) {
                    Notices.showMessage(addTripItemFragment.feedbackView, R.string.Please_select_your_trip_start_date_and_end_date);
                    return false;
                }
                if (fromDate.isAfter(toDate)) {
                    Notices.showMessage(addTripItemFragment.feedbackView, R.string.Your_departure_date_must_be_after_your_arrival_date);
                    return false;
                }
                return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, addTripItemFragment);
            default:
                return com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, (AddTransportFragment) this.target);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        ((TravelerLocateDialog) this.target).resetValidateButton();
    }

    /**
     * First clears every pending callback on the handler, whatever its token. If the menu is not
     * among the shown menus, nothing is scheduled. next is null when the menu is the last one
     * shown.
     */
    @Override
    public void q(MenuModel menu, MenuEntry entry) {
        CascadingPopup popup = (CascadingPopup) this.target;
        Handler handler = popup.handler;
        handler.removeCallbacksAndMessages(null);
        ArrayList shownMenus = popup.shownMenus;
        int size = shownMenus.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (menu == ((PopupMenuInfo) shownMenus.get(i)).menu) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        index++;
        PopupMenuInfo next = index < shownMenus.size() ? (PopupMenuInfo) shownMenus.get(index) : null;
        // Open the following menu after a short hover delay.
        handler.postAtTime(new DeferredAction(this, next, entry, menu, 7), menu, SystemClock.uptimeMillis() + 200L);
    }

    /**
     * Type 13 leaves target null. Type 15 gets a ConcurrentHashMap, and every other type gets an
     * ArrayDeque.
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

    /**
     * Disables submit and every input before the request is sent. Unlike the finally block in
     * contains, nothing here is null-checked, so every field must exist. Types other than 21 do
     * nothing.
     */
    @Override
    public void clear2() {
        switch (this.type) {
            case 21:
                AddTripItemFragment addTripItemFragment = (AddTripItemFragment) this.target;
                addTripItemFragment.placesSession.submitEnabled(false);
                addTripItemFragment.titleField.setEnabled(false);
                addTripItemFragment.noteField.setEnabled(false);
                addTripItemFragment.phoneField.setEnabled(false);
                addTripItemFragment.cityField.setEnabled(false);
                addTripItemFragment.emailField.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * With no stored item data, a new activity is POSTed under the first main voyage. Otherwise
     * the voyage id and activity id from the stored JSON are used to PUT an update.
     */
    @Override
    public Object getSelection() {
        ApiResponse response;
        switch (this.type) {
            case 21:
                AddTripItemFragment addTripItemFragment = (AddTripItemFragment) this.target;
                // The venue tag must be a Double or null, and the address tag must be a LatLng or
                // null; any other type throws ClassCastException.
                Double venueTag = addTripItemFragment.venueField.getTag() == null ? null : (Double) addTripItemFragment.venueField.getTag();
                org.json.JSONObject placeJson = CameraHelper.buildPlaceJson(addTripItemFragment.itemType, AppUtils.toStringOrEmpty(addTripItemFragment.titleField.getText()), (LatLng) addTripItemFragment.addressField.getTag(), venueTag, addTripItemFragment.placesHelper.fromDate, addTripItemFragment.placesHelper.toDate, AppUtils.toStringOrEmpty(addTripItemFragment.addressField.getText()), AppUtils.toStringOrEmpty(addTripItemFragment.cityField.getText()), AppUtils.toStringOrEmpty(addTripItemFragment.noteField.getText()), AppUtils.toStringOrEmpty(addTripItemFragment.emailField.getText()), AppUtils.toStringOrEmpty(addTripItemFragment.phoneField.getText()), AppUtils.toStringOrEmpty(addTripItemFragment.venueField.getText()), false, addTripItemFragment.geocoder, AppUtils.toStringOrEmpty(addTripItemFragment.addressField.getTag(R.string.place_city)));
                String stringOrDefault = TripHelper.getStringOrDefault("KY_DATA", "", addTripItemFragment.getArguments());
                if (AppUtils.isBlank(stringOrDefault)) {
                    int voyageId = VoyageDao.loadFirstMainVoyageId(addTripItemFragment.getDataSource());
                    Context context = addTripItemFragment.getContext();
                    // The locale argument controls how the %d ids are written into the path.
                    response = org.slf4j.helpers.k_2.i("POST", String.format(ImageUrls.US_LOCALE, "%s://%s/%d/activities", "https", ApiEndpoints.GUIDES_PATH, Integer.valueOf(voyageId)), AppHelpers.buildJsonHeaders(context), placeJson, true, context);
                } else {
                    org.json.JSONObject itemData = AppUtils.parseJsonObject(stringOrDefault);
                    int voyageId = itemData.optInt("voyage_id");
                    int activityId = itemData.optJSONObject("activities").optInt("id");
                    Context context2 = addTripItemFragment.getContext();
                    response = org.slf4j.helpers.k_2.i("PUT", String.format(ImageUrls.US_LOCALE, "%s://%s/%d/activities/%d", "https", ApiEndpoints.GUIDES_PATH, Integer.valueOf(voyageId), Integer.valueOf(activityId)), AppHelpers.buildJsonHeaders(context2), placeJson, true, context2);
                }
                return response;
            default:
                AddTransportFragment addTransportFragment = (AddTransportFragment) this.target;
                return TravelApi.deleteTransport(VoyageDao.loadFirstMainVoyageId(addTransportFragment.getDataSource()), addTransportFragment.getContext(), AppUtils.parseJsonObject(TripHelper.getStringOrDefault("KY_DATA", "", addTransportFragment.getArguments())).optInt("id"));
        }
    }

    /**
     * Mirrors cancelLoad. Type 2 marks a load in progress only when the fragment, holder and poi
     * are all present. Type 17 does nothing at the start of a load.
     */
    @Override
    public void onLoadStart() {
        Object obj = this.target;
        switch (this.type) {
            case 2:
                PoiDetailBaseFragment poiFragment = (PoiDetailBaseFragment) obj;
                if (!poiFragment.isUnavailable() && poiFragment.pictureHolder != null && poiFragment.poi != null) {
                    poiFragment.showPicture();
                    poiFragment.imageLoading = true;
                }
                break;
            case 14:
                ((PhotoHeadlineViewHolder) obj).photoView.setIndicatorVisibility(0);
                break;
            case 17:
                break;
            // INVISIBLE (4) hides the icon but keeps its space, so the row does not shift while
            // loading.
            default:
                ((FlightViewHolder) obj).transportIcon.setVisibility(4);
                break;
        }
    }
}
