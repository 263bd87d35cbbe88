package app.dispatch6;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.support.TripHelper;
import events.EventBus;

/**
 * Two roles under one name.
 * <ul>
 * <li>A small view binding: a root view and the one child view its users read (as {@code content},
 * {@code childView} or {@code editText}), built with (root, child, kind) or {@link #bind(View)}.</li>
 * <li>A subscription of a screen to the event bus of its activity (events.EventBus): the static
 * subscribe/register/create/attach/startSearch… methods start observing for the screen's
 * lifecycle and return the handle that release/unsubscribe/detach/cancelSearch… stop.</li>
 * <li>A pair of an owner and a helper built with (owner, helper, flag, kind): kind 14 is the
 * FensaRiaController's ship-location row ({@code controller} the FensaRiaController,
 * {@code callback} its MultiDispatchCallback visibility router, read by ClickDispatcher kind 28);
 * kind 8 is the photo callback of a cruise row (app.flights.ui.CruiseHolder): the photo shows
 * when it loads, and a failed load leaves the default destination background.</li>
 * </ul>
 */
public class DialogItineraryNameBinding implements app.widget.ImageLoadCallback {

    public final int kind;

    // ---------------------------------------------------------------- binding role

    public final View root;
    /** The bound child view; content, childView and editText name the same view. */
    public final View content;
    public final View childView;
    public final View editText;
    /** The bound child as a password field (a PasswordEditText in the password row's binding). */
    public View passwordInput;

    // ---------------------------------------------------------------- subscription role

    public final LiveData<Object> liveData;
    public final Observer<Object> observer;

    // ---------------------------------------------------------------- owner/helper pair role

    /** The owner (first argument) and its helper (second argument) of the pair form. */
    public Object controller;
    public Object callback;
    public boolean flag;

    // ---------------------------------------------------------------- splitter role

    /** The matcher trimmed off both ends of each piece a SplitIterator yields; none by default. */
    public app.text2.CharMatcher trimMatcher = app.text2.NoneCharMatcher.NONE;

    public DialogItineraryNameBinding(View root, View child, int kind) {
        this.kind = kind;
        this.root = root;
        this.content = child;
        this.childView = child;
        this.editText = child;
        this.passwordInput = child;
        this.liveData = null;
        this.observer = null;
    }

    public DialogItineraryNameBinding(Object owner, Object helper, boolean flag, int kind) {
        this.kind = kind;
        this.root = null;
        this.content = null;
        this.childView = null;
        this.editText = null;
        this.liveData = null;
        this.observer = null;
        this.controller = owner;
        this.callback = helper;
        this.flag = flag;
    }

    /** Kind 8: the cruise row's photo finished loading, so it shows. */
    @Override
    public void onLoadStart() {
        if (kind == 8) {
            ((app.flights.ui.CruiseHolder) controller).photoImage.setVisibility(View.VISIBLE);
        }
    }

    /** Kind 8: the photo could not load; the row keeps the default destination background. */
    @Override
    public boolean cancelLoad() {
        if (kind == 8) {
            app.image.ImageViewController cover = ((app.flights.ui.CruiseHolder) controller).photoImage;
            cover.clearImage();
            cover.setVisibility(View.VISIBLE);
            cover.setBackgroundRes(com.globus.avalon.guides.R.drawable.default_destination_bkg);
        }
        return false;
    }

    private DialogItineraryNameBinding(LiveData<Object> liveData, Observer<Object> observer) {
        this.kind = -1;
        this.root = null;
        this.content = null;
        this.childView = null;
        this.editText = null;
        this.liveData = liveData;
        this.observer = observer;
    }

    /** The binding of an included layout whose root is also the view its users read. */
    public static DialogItineraryNameBinding bind(View view) {
        return new DialogItineraryNameBinding(view, view, 0);
    }

    public View getRoot() {
        return root;
    }

    // ---------------------------------------------------------------- subscriptions

    /**
     * Starts observing the event bus of the owner's activity (the owner is the activity itself or
     * one of its fragments) for as long as the owner's lifecycle allows; null when the owner has no
     * live activity.
     */
    @SuppressWarnings("unchecked")
    public static DialogItineraryNameBinding subscribe(Observer observer, LifecycleOwner owner) {
        FragmentActivity activity = owner instanceof Fragment ? ((Fragment) owner).getActivity()
                : owner instanceof FragmentActivity ? (FragmentActivity) owner : null;
        if (observer == null || TripHelper.isActivityUnavailable(activity)) {
            return null;
        }
        EventBus bus = TripHelper.getViewModelForActivity(EventBus.class, activity);
        LiveData<Object> liveData = (LiveData<Object>) (Object) bus.liveData;
        return new DialogItineraryNameBinding(liveData, bus.observeFromNow(owner, observer));
    }

    public static DialogItineraryNameBinding register(Observer observer, LifecycleOwner owner) {
        return subscribe(observer, owner);
    }

    public static DialogItineraryNameBinding create(Observer observer, LifecycleOwner owner) {
        return subscribe(observer, owner);
    }

    public static DialogItineraryNameBinding createLoader(Observer observer, LifecycleOwner owner) {
        return subscribe(observer, owner);
    }

    public static DialogItineraryNameBinding attach(Observer observer, LifecycleOwner owner) {
        return subscribe(observer, owner);
    }

    public static DialogItineraryNameBinding startSearch(Observer observer, LifecycleOwner owner) {
        return subscribe(observer, owner);
    }

    public static DialogItineraryNameBinding bind(Observer observer, LifecycleOwner owner) {
        return subscribe(observer, owner);
    }

    public static DialogItineraryNameBinding show(Observer observer, LifecycleOwner owner) {
        return subscribe(observer, owner);
    }

    public static DialogItineraryNameBinding createSubscription(Observer observer, LifecycleOwner owner) {
        return subscribe(observer, owner);
    }

    /** Stops the subscription; null is ignored. */
    public static void release(DialogItineraryNameBinding subscription) {
        if (subscription != null && subscription.liveData != null && subscription.observer != null) {
            subscription.liveData.removeObserver(subscription.observer);
        }
    }

    public static void unsubscribe(DialogItineraryNameBinding subscription) {
        release(subscription);
    }

    public static void unregister(DialogItineraryNameBinding subscription) {
        release(subscription);
    }

    public static void detach(DialogItineraryNameBinding subscription) {
        release(subscription);
    }

    public static void cancelSearch(DialogItineraryNameBinding subscription) {
        release(subscription);
    }

    public static void unbind(DialogItineraryNameBinding subscription) {
        release(subscription);
    }

    public static void dismiss(DialogItineraryNameBinding subscription) {
        release(subscription);
    }
}
