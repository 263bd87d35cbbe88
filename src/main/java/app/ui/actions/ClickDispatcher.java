/*
 * Routes clicks from many screens through one View.OnClickListener: the int type fixed at
 * construction picks a case in onClick, and target and extra are cast to the types that case
 * expects. Each case reads state from a view holder, dialog or activity and then does one of a few
 * things: starts work on the IO thread through TaskExecutor, shows a dialog fragment, returns a
 * result from an activity, or forwards to a callback. Values 0 to 28 have their own cases and any
 * other value takes the default case. A type paired with the wrong target or extra fails at that
 * case's casts only when the view is clicked. Cases 6 and 7 share the static
 * MarkerSorter.selectedIndex, and many cases first check that a fragment or activity is still
 * available.
 */
package app.ui.actions;

import app.storage.PreferenceStore;

import items.ActivityItem;

import agenda.AgendaViewHolder;
import agenda.SelectionListener;

import accessibility.AccessibilityActionArgs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.ar.ArEventBinding;
import app.ar.ArOverlayViews;
import app.ar.LiveDataObserver;

import app.fensaria.DownloadOptionRow;
import app.ui2.VisitWebsiteRow;
import app.dispatch6.DialogItineraryNameBinding;
import app.dispatch6.MultiDispatchCallback;

import app.guide2.GuideBrowserFragment;

import app.browser.BrowserAdapter;

import app.calendar.ui.DayPickerItem;

import guide.callbacks.GeofenceDialogHelper;

import com.globus.avalon.guides.R;
import com.velbevik.ar.AugmentedRealityActivity;
import com.velbevik.receiver.CruiseBroadcastReceiver;
import com.velbevik.view.component.SwitchButtonSmall;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.map.locate.LocateMapActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.view.travel.destination.map.TripExplorerMapActivity;
import com.zentatec.ngx.SKCoordinate;

import travel.copy.CopyInfoDialog;

import app.cruise.map.CruiseRouteMapDialog;

import app.journal.holders.DayItemViewHolder;


import app.dialog.AddToItineraryDialog;
import app.dialog.PairChangeListener;
import app.dialog.UserMessageDialog;

import ui.poi.PoiViewHolder;
import app.guide.poi.BaseFragmentHolder;
import app.guide.poi.GuidePoiFragment;
import app.guide.poi.PoiDetailFragment;
import app.guide.poi.PoiDetailListener;

import app.task.TaskExecutor;

import app.feedback.PoiDialogFragment;

import app.flights.ui.AccommodationHolder;
import app.flights.ui.AirportPhotoViewHolder;
import app.flights.ui.BaseTravelHolder;
import app.flights.ui.SafetyHolder;
import app.flights.ui.TransportHolder;

import guide.ui.FragmentHolder;

import app.ui.itinerary.ItineraryGalleryHost;

import geo.GeoCoordinate;

import app.geofence.settings.GeofenceItem;

import app.ui2.ActivityHolder;

import io.branch.referral.validators.IntegrationValidatorDialogRowItem;

import app.ui.item.TransportItemViewHolder;

import itinerary.day.ItineraryDayFragment;

import java.util.Locale;

import journal.JournalItem;

import app.journal.listeners.JournalSyncCallback;

import journal.holder.JournalViewHolder;

import ui.listadapter.Consumer2;
import ui.listadapter.FragmentListAdapter;

import a10.MultiDispatchListener;

import locate.TravelerLocateDialog;

import app.location5.LocationPermissionFlow;

import app.ui.action2.MapFragment;

import app.map4.AbstractMapView;

import app.ui.action.MarkerSorter;

import app.viewmodel6.DefaultViewModelFactory;

import app.guide.nav.GuideNavigator;

import app.itinerary.order.VisitOrderSwitchDialog;

import app.parcel.TaggedHolder;

import guide.adapter2.PhotoViewHolder;

import app.poi2.GuideSubjectItem;
import app.poi2.PointOfInterest2;

import poi.cursor.PoiCursorItem;

import app.prefs.UserPrefs;

import review.RateReviewDialog;

import app.poi.search.OwnerHolder;
import app.poi.search.PoiSearchFragment;

import app.search.item.SearchItem;

import app.guide.trip.TripSegment;

import state.CalendarState;

import app.poi.PoiBaseFragment;

import app.support.GuideShowTask;
import app.support.TripHelper;

import app.guide.task.BackgroundTask2;
import app.guide.task.GuideTask;

import app.trip.model.VisitCursorItem;

import app.travel.model.LocationPickerMode;

import app.fensaria.ActivityTask;
import app.fensaria.FensaRiaHandler;
import app.fensaria.TripStateObserver;

import app.guide.TaltaNixState;

import app.eltador.LocationToggleViews;
import app.eltador.FensaRiaController;

import app.util3.AppSettings;
import util.AppUtils;

import dialogclick.ValidatorClickListener;

import ui.viewholder.BaseViewHolder;

import viewmodel.LiveDataHolder;

import visit.dialog.VisitReorderDialog;
import visit.dialog.VisitSwitchDialog;

import webdialog.WebViewDialog;

import app.tasks2.BaseItemViewHolder;
import app.tasks2.MultiPurposeTask;

/**
 * Shared click listener; {@code type} selects the handler, {@code target} and {@code extra}
 * are the objects that handler works on.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; 0 to 28 have their own cases and every other value, negatives
     * included, runs the default search-result case.
     */
    public final int type;
    /**
     * Primary object of the click, usually the view holder, dialog or activity whose state is
     * read; its real type depends on type and is checked only by the casts in onClick.
     */
    public final Object target;
    /**
     * Second object, usually the callback, host or context the branch reports to; case 14 is the
     * one branch that tests it for null before use.
     */
    public final Object extra;

    /**
     * Stores the three values unchanged; nothing is validated here, so a mismatched target or
     * extra shows up only on click. TourViewHolder passes itself, its GeofenceDialogHelper and
     * type 0.
     */
    public ClickDispatcher(Object target, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Runs as a click callback on the main thread; branches that need slower work hand it to
     * TaskExecutor.runOnIoThread rather than blocking here, and every branch returns on its own.
     */
    @Override
    public final void onClick(View view) {
        // Values shared by the branches: gone is the View.GONE value 8, zero serves both as
        // View.VISIBLE and as a default index, noTime is the -1 fallback for saved timestamps,
        // center is filled only by case 4, and flag is changed only by case 24.
        int type = this.type;
        long noTime = -1L;
        int gone = 8;
        GeoCoordinate center = null;
        int zero = 0;
        int flag = 1;
        Object extraObj = extra;
        Object targetObj = target;
        switch (type) {
            case 0: {
                // Case 0, from TourViewHolder: opens the guide entry for the tapped visit, passing
                // the holder's selected flag and adapter position along with the item's ids and
                // subject type.
                TourViewHolder holder = (TourViewHolder) targetObj;
                GeofenceDialogHelper helper = (GeofenceDialogHelper) extraObj;
                VisitCursorItem item = (VisitCursorItem) holder.item;
                boolean selected = holder.selected;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                // getClass() throws NullPointerException here when no helper was supplied, before
                // any state is read from it.
                helper.getClass();
                int id = item.id();
                int subjectId = item.subjectId;
                String subjectType = item.subjectType;
                GuideActivityFragment fragment = helper.fragment;
                // When the fragment is already unavailable, no task is queued and the tap has no
                // effect.
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    TaskExecutor.runOnIoThread(new GuideShowTask(subjectId, fragment, id, selected, bindingAdapterPosition, subjectType));
                }
                return;
            }
            case 1: {
                // Case 1: confirms the add-to-itinerary dialog by reporting a day position and a
                // count to whichever of parent fragment or activity implements PairChangeListener.
                // The parent fragment wins when both do, and if neither does the dialog is only
                // dismissed.
                AddToItineraryDialog dialog = (AddToItineraryDialog) targetObj;
                CalendarState state = (CalendarState) extraObj;
                try {
                    // Returns without touching the button when the dialog is gone; otherwise the
                    // add button is disabled before the listener runs, and any exception up to
                    // dismiss lands in the catch below with the dialog still shown.
                    if (TripHelper.isFragmentUnavailable(dialog)) {
                        return;
                    }
                    ((TextViewStyleBase) dialog.binding.addToTripBtn).setEnabled(false);
                    if (dialog.getParentFragment() instanceof PairChangeListener) {
                        PairChangeListener parentFragment = (PairChangeListener) dialog.getParentFragment();
                        GuideNavigator navigator = (DayPickerItem) state.selectedDay;
                        int index;
                        if (navigator == null) {
                            index = zero;
                        } else {
                            index = navigator.currentIndex;
                        }
                        // The day position is 1-based: no selected day gives index 0 and position
                        // 1, currentIndex 3 gives 4, and currentIndex -1 gives 0. A stored count
                        // of -1 sends the checked radio button id of the period group instead.
                        int position = index != -1 ? index + 1 : zero;
                        int count = dialog.count;
                        parentFragment.onValuesChanged(position, count == -1 ? ((RadioGroup) dialog.binding.periodRG).getCheckedRadioButtonId() : count);
                    } else if (dialog.getActivity() instanceof PairChangeListener) {
                        PairChangeListener activity = (PairChangeListener) dialog.getActivity();
                        GuideNavigator navigator = (DayPickerItem) state.selectedDay;
                        int index;
                        if (navigator == null) {
                            index = zero;
                        } else {
                            index = navigator.currentIndex;
                        }
                        // Same position and count rule as the parent-fragment branch above.
                        int position = index != -1 ? index + 1 : zero;
                        int count = dialog.count;
                        activity.onValuesChanged(position, count == -1 ? ((RadioGroup) dialog.binding.periodRG).getCheckedRadioButtonId() : count);
                    }
                    dialog.dismiss();
                } catch (Exception ex) {
                    // Reached on any exception in the try block; the string returned for the
                    // dialog's context is shown through AccessibilityActionArgs.showMessage with
                    // code 1.
                    String s = com.bumptech.glide.e_2.j(dialog.getContext());
                    AccessibilityActionArgs.showMessage(dialog.getActivity(), 1, s);
                }
                return;
            }
            case 2: {
                // Case 2: sends the typed text, together with the session and POI id read from the
                // dialog's arguments, to the parent fragment through showPoiDialog, then closes
                // the dialog.
                UserMessageDialog dialog = (UserMessageDialog) targetObj;
                EditText text = (EditText) extraObj;
                int session = TripHelper.getIntOrDefault(dialog.getArguments(), "facebook-session");
                String s = text.getText().toString();
                app.dispatch3.AppUtils.showPoiDialog(session, TripHelper.getIntOrDefault(dialog.getArguments(), "ID_POI_KEY"), dialog.getParentFragment(), s);
                dialog.dismiss();
                return;
            }
            case 3: {
                // Case 3: opens the row's label through handleUrlClick. Listener kinds 0, 1 and 2
                // ignore the tap; any other kind must host an ItineraryDayFragment, and a true
                // hasChanged on that fragment also ignores it.
                VisitWebsiteRow binding = (VisitWebsiteRow) targetObj;
                PoiDetailListener listener = (PoiDetailListener) extraObj;
                String name = (String) binding.label;
                switch (listener.kind) {
                    case 0:
                    case 1:
                    case 2:
                        return;
                    default: {
                        ItineraryDayFragment day = (ItineraryDayFragment) listener.host;
                        if (day.hasChanged) {
                            return;
                        }
                        AppUtils.handleUrlClick(name, -1, true, false, false, false, day.getActivity());
                        return;
                    }
                }
            }
            case 4: {
                // Case 4: confirms a spot picked on the map. The centre comes only from a
                // MapFragment tagged CURRENT_FRAGMENT_MAP; with no such fragment or no centre
                // point, the tap does nothing.
                LocateMapActivity activity = (LocateMapActivity) targetObj;
                LocationPickerMode mode = (LocationPickerMode) extraObj;
                int defaultMode = LocateMapActivity.DEFAULT_MODE;
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
                boolean isMap = fragment instanceof MapFragment;
                if (isMap) {
                    center = ((MapFragment) fragment).getCenterPoint();
                }
                if (center != null) {
                    // Route modes return just start_lat and start_lon. ADD_A_PLACE keeps the
                    // activity open and hands the centre to BackgroundTask2 on the IO thread.
                    // LOCATION_ON_PICTURE and MODIFY_A_PLACE return a bundle with centre, zoom and
                    // mode name. Any other mode ignores the tap.
                    if (mode != LocationPickerMode.FOR_ROUTE_TRIP && mode != LocationPickerMode.FOR_ROUTE_POI_DETAIL) {
                        if (mode == LocationPickerMode.ADD_A_PLACE) {
                            TaskExecutor.runOnIoThread(new BackgroundTask2(activity, center));
                        } else if (mode == LocationPickerMode.LOCATION_ON_PICTURE || mode == LocationPickerMode.MODIFY_A_PLACE) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putDouble("center_latitude_key", center.b);
                            bundle.putDouble("center_longitude_key", center.a);
                            bundle.putInt("com.velbevik.osm.views.zoom", isMap ? (int) ((MapFragment) fragment).getZoomLevel() : -1);
                            bundle.putString("MODE_KEY", mode.toString());
                            intent.putExtra("LOCATION_BUNDLE_KEY", bundle);
                            // -1 is Activity.RESULT_OK, so the caller receives this intent as a
                            // successful result before the activity finishes.
                            activity.setResult(-1, intent);
                            activity.finish();
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("start_lat", center.b);
                        intent.putExtra("start_lon", center.a);
                        activity.setResult(-1, intent);
                        activity.finish();
                    }
                }
                return;
            }
            case 5: {
                // Case 5: copies the extra string to the clipboard, passing a
                // MultiDispatchListener built with the GuideTask and code 16 plus the clicked
                // view.
                GuideTask task = (GuideTask) targetObj;
                AppUtils.copyToClipboard((String) extraObj, new MultiDispatchListener(task, 16), view);
                return;
            }
            case 6: {
                // Case 6: closes any open AR details panel and toggles the product view. The
                // overlay may be null when no info panel exists, and the toggle still runs.
                ArEventBinding binding = (ArEventBinding) targetObj;
                ArOverlayViews overlay = ((AugmentedRealityActivity) extraObj).infoHolder;
                if (overlay != null) {
                    overlay.detailsView.setVisibility(gone);
                    // MarkerSorter.selectedIndex is static state; both panel-close paths, here and
                    // in case 7, store -1 in it.
                    MarkerSorter.selectedIndex = -1;
                    overlay.detailsLayout.setVisibility(gone);
                }
                View productView = (View) binding.productId;
                if (productView != null) {
                    // A gone view (8) becomes visible (0), and a visible one becomes gone; an
                    // invisible one (4) also becomes gone because only 8 maps to visible.
                    productView.setVisibility(productView.getVisibility() == gone ? zero : gone);
                }
                return;
            }
            case 7: {
                // Case 7: the same panel close as case 6 but without the null check, so the
                // overlay must exist; it then hides the AR settings on the activity held in
                // listener.target.
                ArOverlayViews overlay = (ArOverlayViews) targetObj;
                MultiDispatchListener listener = (MultiDispatchListener) extraObj;
                overlay.detailsView.setVisibility(gone);
                MarkerSorter.selectedIndex = -1;
                overlay.detailsLayout.setVisibility(gone);
                AugmentedRealityActivity activity = (AugmentedRealityActivity) listener.target;
                int defaultIndex = AugmentedRealityActivity.DEFAULT_INDEX;
                activity.hideSettings();
                return;
            }
            case 8: {
                // Case 8: opens the rating dialog for the holder's id in the day fragment's child
                // fragment manager, under the same listener-kind and hasChanged rules as case 3.
                BaseItemViewHolder holder = (ActivityHolder) targetObj;
                PoiDetailListener listener = (PoiDetailListener) extraObj;
                int id = holder.id;
                switch (listener.kind) {
                    case 0:
                    case 1:
                    case 2:
                        return;
                    default: {
                        ItineraryDayFragment day = (ItineraryDayFragment) listener.host;
                        if (day.hasChanged) {
                            return;
                        }
                        RateReviewDialog.showDialog(id, day.getChildFragmentManager());
                        return;
                    }
                }
            }
            case 9: {
                // Case 9: forwards the row's pending, selected and layout positions with its
                // rating count, currency and favourite state to onSearchRequested; the fragment is
                // not checked for availability first.
                PoiViewHolder holder = (PoiViewHolder) targetObj;
                GuideBrowserFragment guide = (GuideBrowserFragment) extraObj;
                int pendingPosition = holder.pendingPosition;
                int selectedPosition = holder.selectedPosition;
                int layoutPosition = holder.getLayoutPosition();
                BrowserAdapter adapter = guide.cursorAdapter;
                boolean favorite = holder.favoriteHelper.active;
                String currency = holder.currency;
                guide.onSearchRequested(pendingPosition, selectedPosition, layoutPosition, holder.ratingCount, currency, favorite);
                return;
            }
            case 10: {
                // Case 10: with hasAccommodation set in AppSettings, opens VisitReorderDialog in
                // the parent fragment manager with session code 56100 and auto-dismiss on;
                // otherwise it starts the location permission flow with the dialog's
                // locationHelper.
                VisitOrderSwitchDialog dialog = (VisitOrderSwitchDialog) targetObj;
                Context context = (Context) extraObj;
                dialog.getClass();
                if (AppSettings.getInstance(context).hasAccommodation) {
                    FragmentManager fragmentManager = dialog.getParentFragmentManager();
                    VisitReorderDialog reorderDialog = new VisitReorderDialog();
                    reorderDialog.setStyle(zero, R.style.MtripAlertDialogStyle_translucent);
                    Bundle bundle = new Bundle();
                    bundle.putInt("facebook-session", 56100);
                    bundle.putBoolean("KEY_BTN_AUTO_DISMISS", true);
                    reorderDialog.setArguments(bundle);
                    reorderDialog.show(fragmentManager, VisitReorderDialog.class.toString());
                } else {
                    LocationPermissionFlow.requestStart(dialog.locationHelper, dialog);
                }
                return;
            }
            case 11: {
                // Case 11: stores a true preference flag for the subject on the current pager page
                // and then refreshes. refreshData runs even with no adapter, no item or a subject
                // id of 0 or below, and in those cases nothing is stored.
                PoiBaseFragment fragment = (PoiBaseFragment) targetObj;
                Context context = (Context) extraObj;
                FragmentListAdapter pagerAdapter = fragment.pagerAdapter;
                if (pagerAdapter != null) {
                    GuideSubjectItem subjectItem = (GuideSubjectItem) pagerAdapter.getItem(((ViewPager2) fragment.binding.pager).getCurrentItem());
                    if (subjectItem != null) {
                        int subjectId = subjectItem.subjectId;
                        if (subjectId > 0) {
                            PreferenceStore prefs = UserPrefs.getInstance(context);
                            int mapFlag = AbstractMapView.DEFAULT_FLAG;
                            // The key is made by a_2.k from subjectId and the CONF_SUBJECT_
                            // prefix, then lower-cased in the default locale before storing.
                            prefs.putBoolean(android.support.v4.media.a_2.k(subjectId, "CONF_SUBJECT_").toLowerCase(Locale.getDefault()), true);
                        }
                    }
                }
                fragment.refreshData();
                return;
            }
            case 12: {
                // Case 12: with a known location, stores it on the activity and clears lastAddress
                // before starting permissionFlow80, so the activity holds this location and no old
                // address when the flow begins; a null location does nothing.
                AccommodationHolder holder = (AccommodationHolder) targetObj;
                FensaRiaHandler handler = (FensaRiaHandler) extraObj;
                Location location = holder.location;
                if (location != null) {
                    FensaRiaActivity activity = handler.activity;
                    activity.lastLocation = location;
                    activity.lastAddress = "";
                    LocationPermissionFlow.requestStart(activity.permissionFlow80, activity);
                }
                return;
            }
            case 13: {
                // Case 13: marks the activity as refreshing and runs ActivityTask for the segment
                // on the IO thread, reporting to a TripStateObserver with code 2. refreshing is
                // set even when the activity is unavailable and no task runs.
                SafetyHolder holder = (SafetyHolder) targetObj;
                FensaRiaHandler handler = (FensaRiaHandler) extraObj;
                TripSegment segment = holder.segment;
                FensaRiaActivity activity = handler.activity;
                activity.refreshing = true;
                String source = segment.source;
                int code = segment.dayDestination;
                int voyageId = segment.tripItemId;
                TripStateObserver observer = new TripStateObserver(handler, 2);
                if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                    TaskExecutor.runOnIoThread(new ActivityTask(activity, source, voyageId, code, observer));
                }
                return;
            }
            case 14: {
                // Case 14: ignored while the holder's details are hidden; otherwise only states 4
                // and 2 call through with the handler's activity, and a null handler skips the
                // call.
                BaseTravelHolder holder = (BaseTravelHolder) targetObj;
                FensaRiaHandler handler = (FensaRiaHandler) extraObj;
                if (holder.isDetailsHidden()) {
                    return;
                }
                int state = holder.state;
                if (state != 10 && (state == 4 || state == 2) && handler != null) {
                    com.bumptech.glide.d_2.T(null, handler.activity);
                }
                return;
            }
            case 15: {
                // Case 15: always plays the bounce animation on the clicked view;
                // TripExplorerMapActivity starts only when the holder has a map presenter and the
                // activity is still available.
                AirportPhotoViewHolder holder = (AirportPhotoViewHolder) targetObj;
                FensaRiaHandler handler = (FensaRiaHandler) extraObj;
                holder.getClass();
                AppUtils.startBounceAnimation(view);
                if (holder.mapPresenter != null) {
                    FensaRiaActivity activity = handler.activity;
                    if (TripHelper.isActivityUnavailable(activity)) {
                        return;
                    }
                    app.navigation2.AppUtils.startIntentActivity(activity, new Intent(activity.getApplicationContext(), TripExplorerMapActivity.class), true);
                    return;
                }
                return;
            }
            case 16: {
                // Case 16: animates the view and hands the holder's transport item to the handler
                // as message 5.
                TransportHolder holder = (TransportHolder) targetObj;
                FensaRiaHandler handler = (FensaRiaHandler) extraObj;
                holder.getClass();
                AppUtils.startBounceAnimation(view);
                handler.handleMessage(5, holder.transportItem);
                return;
            }
            case 17: {
                // Case 17: opens ItineraryGalleryHost in the day fragment's child fragment
                // manager, starting at the holder's selected position with lastPosition under
                // id_poi_key_of_br. Kinds 0 to 2 and a changed day ignore the tap, as in case 3.
                PhotoViewHolder holder = (PhotoViewHolder) targetObj;
                PoiDetailListener listener = (PoiDetailListener) extraObj;
                int selectedPosition = holder.selectedPosition;
                int lastPosition = holder.lastPosition;
                switch (listener.kind) {
                    case 0:
                    case 1:
                    case 2:
                        return;
                    default: {
                        ItineraryDayFragment day = (ItineraryDayFragment) listener.host;
                        if (day.hasChanged) {
                            return;
                        }
                        FragmentManager childFragmentManager = day.getChildFragmentManager();
                        ItineraryGalleryHost gallery = new ItineraryGalleryHost();
                        gallery.setStyle(zero, R.style.m_theme_top_white_bottom_white);
                        Bundle bundle = new Bundle();
                        bundle.putInt("current_selection", selectedPosition);
                        bundle.putInt("id_poi_key_of_br", lastPosition);
                        gallery.setArguments(bundle);
                        gallery.show(childFragmentManager, ItineraryGalleryHost.class.toString());
                        return;
                    }
                }
            }
            case 18: {
                // Case 18: runs MultiPurposeTask mode 9 for the row's journal id on the IO thread,
                // with a MultiScreenListener built from the callback and code 17. When the
                // callback's fragment has no context, nothing runs.
                BaseViewHolder holder = (JournalViewHolder) targetObj;
                JournalSyncCallback callback = (JournalSyncCallback) extraObj;
                JournalItem item = (JournalItem) holder.item;
                callback.getClass();
                String journalId = item.journalId;
                com.google.firebase.remoteconfig.internal.MultiScreenListener listener = new com.google.firebase.remoteconfig.internal.MultiScreenListener(callback, 17);
                Context context = callback.fragment.getContext();
                if (context != null) {
                    TaskExecutor.runOnIoThread(new MultiPurposeTask(context, journalId, listener, 9));
                }
                return;
            }
            case 19: {
                // Case 19: reports the agenda item to the selection listener first and then
                // rebinds the holder with the same item, so the row is redrawn after the listener
                // has run.
                AgendaViewHolder holder = (AgendaViewHolder) targetObj;
                ((SelectionListener) extraObj).accept((ActivityItem) holder.item);
                holder.bindEvent((ActivityItem) holder.item);
                return;
            }
            case 20: {
                // Case 20: opens the copy-info dialog for the TRANSPORT_ID in the bundle, -1 when
                // absent, using the manager from getFragmentManagerSafe.
                WebViewDialog fragment = (WebViewDialog) targetObj;
                BaseBundle bundle = (Bundle) extraObj;
                fragment.getClass();
                CopyInfoDialog.showForTransport(bundle.getInt("TRANSPORT_ID", -1), fragment.getFragmentManagerSafe());
                return;
            }
            case 21: {
                // Case 21: shows a non-cancelable alert that closes only through the OK button
                // handled by ValidatorClickListener. The TextView below the message uses
                // LinkMovementMethod so links in its HTML text respond to taps, and gravity 1
                // centres it horizontally.
                IntegrationValidatorDialogRowItem item = (IntegrationValidatorDialogRowItem) targetObj;
                Context context = (Context) extraObj;
                int value = IntegrationValidatorDialogRowItem.a;
                item.getClass();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("null\n");
                TextView textView = new TextView(context);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setGravity(1);
                textView.setText(Html.fromHtml("<a href=null</a>"));
                builder.setView(textView);
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new ValidatorClickListener());
                builder.create().show();
                return;
            }
            case 22: {
                // Case 22: flips the geofence item's active flag in place, mirrors the new value
                // on the switch, then passes the item to the consumer. For example, active false
                // becomes true, the switch is checked, and the consumer gets the item with active
                // true.
                TransportItemViewHolder holder = (TransportItemViewHolder) targetObj;
                Consumer2 consumer = (Consumer2) extraObj;
                // ^= true both toggles the field on the item and yields the new value, so the item
                // and the switch end up with the same state.
                boolean checked = ((GeofenceItem) holder.item).active ^= true;
                ((SwitchButtonSmall) holder.binding).setChecked(checked);
                consumer.accept((GeofenceItem) holder.item);
                return;
            }
            case 23: {
                // Case 23: opens VisitSwitchDialog in the host fragment's child fragment manager
                // with session code -10000 and the row's period, list type, POI id, visit id and
                // title. It opens only when endMinute is below 1 or the row is expanded: endMinute
                // 0 opens it, while endMinute 30 on a collapsed row ignores the tap.
                DayItemViewHolder holder = (DayItemViewHolder) targetObj;
                FragmentHolder fragmentHolder = (FragmentHolder) extraObj;
                if (holder.endMinute < 1 || holder.expanded) {
                    int dayPeriod = holder.dayPeriod;
                    int listType = holder.listType;
                    int itemId = holder.itemId;
                    int startMinute = holder.startMinute;
                    String titleText = holder.titleText;
                    FragmentManager fragmentManager = fragmentHolder.fragment.getChildFragmentManager();
                    VisitSwitchDialog dialog = new VisitSwitchDialog();
                    dialog.setStyle(zero, R.style.MtripAlertDialogStyle_translucent);
                    Bundle bundle = new Bundle();
                    bundle.putInt("facebook-session", -10000);
                    bundle.putInt("KY_PERIOD", dayPeriod);
                    bundle.putInt("KY_CURRENT_SUBJECT", listType);
                    bundle.putInt("ID_POI_KEY", holder.poiId);
                    // The keys must match what VisitSwitchDialog reads.
                    bundle.putInt("KY_ID_VISIT", holder.visitId);
                    bundle.putString("ZA_ZNAME", titleText);
                    dialog.setArguments(bundle);
                    dialog.show(fragmentManager, VisitSwitchDialog.class.toString());
                    return;
                }
                return;
            }
            case 24: {
                // Case 24: expands or collapses a text view and turns its arrow. flag stays 1 only
                // when the text is visible; visible text then becomes gone (8) with the arrow at 0
                // degrees, and hidden or invisible text becomes visible with the arrow at 180
                // degrees.
                View textView = (TextView) targetObj;
                View view1 = (View) extraObj;
                if (textView.getVisibility() != 0) {
                    flag = 0;
                }
                textView.setVisibility(flag == 0 ? 0 : 8);
                view1.setRotation(flag != 0 ? 0.0f : 180.0f);
                return;
            }
            case 25: {
                // Case 25: opens PoiDialogFragment for the selected POI id and row position, with
                // trip, share and subject ids taken from the host's current POI. Code 0 means the
                // owner is a PoiDetailFragment and any other code a GuidePoiFragment; both
                // branches build the same arguments, so a change to one needs the same change in
                // the other.
                app.poi.list.PoiViewHolder holder = (app.poi.list.PoiViewHolder) targetObj;
                BaseFragmentHolder fragmentHolder = (BaseFragmentHolder) extraObj;
                int selectedId = holder.selectionObserver.poiId;
                int position = holder.position;
                switch (fragmentHolder.code) {
                    case 0: {
                        PoiDetailFragment host = (PoiDetailFragment) fragmentHolder.owner;
                        PointOfInterest2 poi = host.poi;
                        int tripId = poi.tripId;
                        int shareId = poi.shareId;
                        int subjectId = poi.subjectId;
                        FragmentManager childFragmentManager = host.getChildFragmentManager();
                        PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(15200430, selectedId, tripId, shareId, -1, -1, false, position, -500.0d, -500.0d, subjectId, null, null, null, -1, -1, -1, -1, true, false, false), childFragmentManager);
                        return;
                    }
                    default: {
                        GuidePoiFragment host = (GuidePoiFragment) fragmentHolder.owner;
                        PointOfInterest2 poi = host.poi;
                        int tripId = poi.tripId;
                        int shareId = poi.shareId;
                        int subjectId = poi.subjectId;
                        FragmentManager childFragmentManager = host.getChildFragmentManager();
                        PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(15200430, selectedId, tripId, shareId, -1, -1, false, position, -500.0d, -500.0d, subjectId, null, null, null, -1, -1, -1, -1, true, false, false), childFragmentManager);
                        return;
                    }
                }
            }
            case 26: {
                // Case 26: flips the download switch at once, before scheduleBackgroundWork is
                // called with a LiveDataObserver on the row and activity.
                DownloadOptionRow binding = (DownloadOptionRow) targetObj;
                FensaRiaActivity activity = (FensaRiaActivity) extraObj;
                SwitchButtonSmall toggle = (SwitchButtonSmall) binding.toggle;
                toggle.setChecked(!toggle.isChecked());
                app.sync.AppUtils.scheduleBackgroundWork(false, activity, new LiveDataObserver(binding, activity, 1), view.getContext());
                return;
            }
            case 27: {
                // Case 27: acts only while the travel switch is checked. With no current travel or
                // an inactive session it starts permissionFlow60; otherwise it opens
                // TravelerLocateDialog at the session's coordinates with the saved time for the
                // trip.
                LocationToggleViews toggles = (LocationToggleViews) targetObj;
                TaggedHolder tagged = (TaggedHolder) extraObj;
                if (toggles.travelSwitch.isChecked()) {
                    MultiDispatchCallback callback = (MultiDispatchCallback) tagged.primary;
                    TaltaNixState menu = ((FensaRiaController) tagged.secondary).currentTravel;
                    FensaRiaActivity activity = (FensaRiaActivity) callback.target;
                    if (menu == null || !menu.isSessionActive()) {
                        LocationPermissionFlow.requestStart(activity.permissionFlow60, activity);
                    } else {
                        SKCoordinate session = menu.session;
                        double latitude = session.b;
                        double longitude = session.a;
                        int id = menu.tripId;
                        Context applicationContext = activity.getApplicationContext();
                        int defaultCode = CruiseBroadcastReceiver.DEFAULT_CODE;
                        // The saved time is read only for trip ids of 1 or more, with -1 when none
                        // is stored: trip 7 reads key.SAVE_TIME_T_TIME_7, while trip 0 passes -1
                        // without reading.
                        TravelerLocateDialog.newInstance(latitude, longitude, id >= 1 ? UserPrefs.getInstance(applicationContext).getLong(noTime, "key.SAVE_TIME_T_TIME_" + id) : noTime, activity.getSupportFragmentManager());
                    }
                }
                return;
            }
            case 28: {
                // Case 28: the ship-switch counterpart of case 27, which also requires the travel
                // to be shared; failing any check starts permissionFlow50, otherwise
                // CruiseRouteMapDialog opens.
                LocationToggleViews toggles = (LocationToggleViews) targetObj;
                DialogItineraryNameBinding binding = (DialogItineraryNameBinding) extraObj;
                if (toggles.shipSwitch.isChecked()) {
                    MultiDispatchCallback callback = (MultiDispatchCallback) binding.callback;
                    TaltaNixState menu = ((FensaRiaController) binding.controller).currentTravel;
                    FensaRiaActivity activity = (FensaRiaActivity) callback.target;
                    if (menu == null || !menu.isShared || !menu.isSessionActive()) {
                        LocationPermissionFlow.requestStart(activity.permissionFlow50, activity);
                    } else {
                        SKCoordinate session = menu.session;
                        double latitude = session.b;
                        double longitude = session.a;
                        int id = menu.tripId;
                        Context applicationContext = activity.getApplicationContext();
                        int defaultCode = CruiseBroadcastReceiver.DEFAULT_CODE;
                        // Uses the key.SAVE_TIME_ prefix, which differs from case 27's, so trip 7
                        // reads key.SAVE_TIME_7; trip ids below 1 pass -1.
                        CruiseRouteMapDialog.showRouteMap(latitude, longitude, id >= 1 ? UserPrefs.getInstance(applicationContext).getLong(noTime, "key.SAVE_TIME_" + id) : noTime, activity.getSupportFragmentManager());
                    }
                }
                return;
            }
            default: {
                // Default case: a search result was picked in PoiSearchFragment. The row's id,
                // adapter position, subject id, loaded-photo flag, subject type and current query
                // are packed into a SearchItem and published through the view model obtained for
                // the fragment's activity. The parent dialog is dismissed only after that; nothing
                // happens if the fragment is unavailable.
                poi.cursor.PoiViewHolder holder = (poi.cursor.PoiViewHolder) targetObj;
                OwnerHolder owner = (OwnerHolder) extraObj;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                boolean selected = holder.photoHolder.loaded;
                PoiCursorItem item = (PoiCursorItem) holder.item;
                PoiSearchFragment fragment = owner.owner;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    int id = item.id();
                    int subjectId = item.subjectId;
                    String query = fragment.query;
                    String subjectType = item.subjectType;
                    LiveDataHolder liveData = (DefaultViewModelFactory) TripHelper.getViewModel(DefaultViewModelFactory.class, fragment.getActivity());
                    SearchItem searchItem = new SearchItem(1);
                    searchItem.searchResult = null;
                    searchItem.rank = id;
                    searchItem.priority = bindingAdapterPosition;
                    searchItem.distance = subjectId;
                    searchItem.selected = selected;
                    searchItem.label = subjectType;
                    searchItem.address = query;
                    liveData.setValue(searchItem);
                    fragment.dismissParentDialog();
                }
                return;
            }
        }
    }
}
