/*
 * One Observer class serves many screens. kind selects the branch, target is cast to the screen or
 * helper that branch expects, and the observed value is cast to the type that screen's live data
 * carries. Most branches first check that the fragment or activity is still usable and the value
 * is present. They then update views, store the value on the target, dismiss or close it, or post
 * an EventBus code. Kinds without their own case, such as 1 and 2, fall to the default map branch,
 * and a kind paired with the wrong target or value type fails with ClassCastException at the cast.
 */
package app.trip.ui;

import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;

import com.globus.avalon.guides.R;
import com.velbevik.view.browse.map.fav.GuideBrowserMapFavActivity;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.expense.edit.ExpenseEditFragment;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;
import com.velbevik.view.poi.picture.PoiAlbumFragment;
import com.velbevik.view.settings.app.GeneralSettingsFragment;
import com.velbevik.view.travel.destination.agency.GuideYourAgencyActivity;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;
import com.velbevik.view.travel.segment.item.AddTripItemFragment;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;
import com.velbevik.workers.BaseWorker;


import events.EventBus;
import app.event.EventMessage;


import app.address.AddressFilterKey;
import app.agency.ui.AgencyClickListener;
import app.contacts.ContactsListDialog;
import app.contacts.ContactsScrollTask;
import app.dispatch2.MultiTypeHandler;
import app.dispatch3.DispatchRunnable;
import webview.WebViewUtils;
import app.dispatch7.GoogleWelmeRiaFragment;
import app.dispatch7.MapsforgeBrowserFragment;
import browser.BackgroundTask;
import app.guide.itinerary.CityAreaFragment;
import app.guide.itinerary.VisitInfoPoiDialog;
import app.guide.sync2.ProgressDialogBase;
import app.jobs.JobTask;
import app.journal.sync.JournalTaskCallback;
import journal3.JournalFragment;
import app.journal3.JournalSettingsFragment;
import app.photo.PhotoViewerFragment;
import app.poi2.Currency2;
import app.poi2.Trip;
import app.prefs.DispatchTask;
import app.schedule.ScheduleRequest;
import app.state3.ListState;
import app.trip.items.AddItemDialog;
import app.trip.util.TripUtils;
import app.trip.voyage.InviteeDiffCallback;
import app.trip2.TransportInfoFragment;
import app.util3.AppUtils;
import app.viewmodel19.ItemBuffer;
import app.viewmodel2.MapRequest;
import app.web.WebNavigationClient;
import appviewmodel.AppViewModelFactory;
import journal.holder.InputDataBuilder;
import settings.GeneralSettingsState;
import settings.GuideContainerFragment;
import settings.MoreSettingsFragment;
import ui.streetsearch.StreetSearchFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.text.WordUtils;

public final class FragmentObserver implements Observer {
    public final int kind;

    public final Object target;

    /**
     * o is the receiver for the branch chosen by n, so the two must be created as a matching pair.
     */
    public FragmentObserver(final Object o, final int n) {
        this.target = o;
        this.kind = n;
    }


    @Override
    public final void onChanged(final Object o) {
        switch (this.kind) {
            default: {
                // Each new cursor builds a DispatchTask of kind 2 over it and hands the current
                // loadFuture to TaskExecutor.replaceSave. What replaceSave returns goes back into
                // loadFuture, so the field holds the result for the latest cursor.
                final MapsforgeBrowserFragment mapsforgeBrowserFragment = (MapsforgeBrowserFragment)this.target;
                final Cursor cursor = (Cursor)o;
                mapsforgeBrowserFragment.loadFuture = app.task.TaskExecutor.replaceSave(new DispatchTask(mapsforgeBrowserFragment, cursor, 2), mapsforgeBrowserFragment.loadFuture);
                return;
            }
            case 28: {
                // Same pattern as the default branch, but on GoogleWelmeRiaFragment's loadTask
                // with a DispatchTask of kind 1.
                final GoogleWelmeRiaFragment googleWelmeRiaFragment = (GoogleWelmeRiaFragment)this.target;
                final Cursor cursor2 = (Cursor)o;
                googleWelmeRiaFragment.loadTask = app.task.TaskExecutor.replaceSave(new DispatchTask(googleWelmeRiaFragment, cursor2, 1), googleWelmeRiaFragment.loadTask);
                return;
            }
            case 27: {
                final TalbeVoActivity talbeVoActivity = (TalbeVoActivity)this.target;
                final ItemBuffer itemBuffer = (ItemBuffer)o;
                int default_MODE = TalbeVoActivity.DEFAULT_MODE;
                // Skipped while the activity is finishing or when no buffer arrives. Otherwise the
                // buffer's items go to the pager adapter, along with a DispatchRunnable of kind 23
                // that holds the activity and the buffer.
                if (!talbeVoActivity.isFinishing() && itemBuffer != null) {
                    talbeVoActivity.pagerAdapter.submitList(itemBuffer.items, new DispatchRunnable(talbeVoActivity, itemBuffer, 23));
                    return;
                }
                return;
            }
            case 26: {
                final TransportInfoFragment transportInfoFragment = (TransportInfoFragment)this.target;
                final androidx.work.WorkInfo resultData = (androidx.work.WorkInfo)o;
                // Acts only when VoyageSyncHelper reports the work as finished. It then posts
                // event 815 to the activity and enables the update button again.
                if (!app.support.TripHelper.isFragmentUnavailable(transportInfoFragment) && app.location4.VoyageSyncHelper.isWorkFinished(resultData)) {
                    EventBus.postEvent(815, transportInfoFragment.getActivity());
                    transportInfoFragment.updateButton.setEnabled(true);
                    return;
                }
                return;
            }
            case 25: {
                final PoiAlbumFragment poiAlbumFragment = (PoiAlbumFragment)this.target;
                final List list = (List)o;
                if (!app.support.TripHelper.isFragmentUnavailable(poiAlbumFragment) && list != null) {
                    // Start index example: while initialized is true the album starts at 0; after
                    // the first call initialized is false, so a later list of 5 pictures starts at
                    // index 4, the last one. An empty list at that point gives -1.
                    poiAlbumFragment.albumController.setPictures(poiAlbumFragment.initialized ? 0 : (list.size() - 1), list);
                    poiAlbumFragment.initialized = false;
                    return;
                }
                return;
            }
            case 24: {
                final ProgressDialogBase progressDialogBase = (ProgressDialogBase)this.target;
                final androidx.work.WorkInfo resultData2 = (androidx.work.WorkInfo)o;
                progressDialogBase.getClass();
                // ENQUEUED shows the waiting dialog. SUCCEEDED removes it and dismisses this
                // dialog. FAILED and CANCELLED remove it but leave this dialog open. Other states
                // change nothing, so a waiting dialog already shown stays on screen.
                if (!app.support.TripHelper.isFragmentUnavailable(progressDialogBase) && resultData2 != null) {
                    final androidx.work.WorkInfo.State state = resultData2.getState();
                    if (state == androidx.work.WorkInfo.State.ENQUEUED) {
                        app.waiting.ui.WaitingDialog.showDefaultDialog(progressDialogBase);
                        return;
                    }
                    if (state == androidx.work.WorkInfo.State.SUCCEEDED) {
                        app.waiting.ui.WaitingDialog.removeExistingDialog(progressDialogBase);
                        progressDialogBase.dismiss();
                        return;
                    }
                    if (state == androidx.work.WorkInfo.State.FAILED || state == androidx.work.WorkInfo.State.CANCELLED) {
                        app.waiting.ui.WaitingDialog.removeExistingDialog(progressDialogBase);
                        return;
                    }
                    return;
                }
                return;
            }
            case 23: {
                final ExpenseEditFragment expenseEditFragment = (ExpenseEditFragment)this.target;
                final androidx.work.WorkInfo resultData3 = (androidx.work.WorkInfo)o;
                if (!app.support.TripHelper.isFragmentUnavailable(expenseEditFragment) && resultData3 != null) {
                    final androidx.work.WorkInfo.State state = resultData3.getState();
                    // SUCCEEDED is tested first. A state that BaseWorker.isFinished accepts gets
                    // the same cleanup: the activity-scoped AppViewModelFactory is asked to
                    // refresh welvoLin, the progress view is set to GONE (8) and the fragment
                    // closes.
                    if (state == androidx.work.WorkInfo.State.SUCCEEDED) {
                        ((AppViewModelFactory)app.support.TripHelper.getViewModelForActivity(AppViewModelFactory.class, expenseEditFragment.getActivity())).postRefresh(expenseEditFragment.welvoLin);
                        expenseEditFragment.viewBinding.progressView.setVisibility(8);
                        expenseEditFragment.closeFragment();
                        return;
                    }
                    if (BaseWorker.isFinished(resultData3)) {
                        ((AppViewModelFactory)app.support.TripHelper.getViewModelForActivity(AppViewModelFactory.class, expenseEditFragment.getActivity())).postRefresh(expenseEditFragment.welvoLin);
                        expenseEditFragment.viewBinding.progressView.setVisibility(8);
                        expenseEditFragment.closeFragment();
                        return;
                    }
                    // While the work is ENQUEUED or RUNNING the progress view is VISIBLE (0). Any
                    // other unfinished state leaves it as it is.
                    if (state == androidx.work.WorkInfo.State.ENQUEUED || state == androidx.work.WorkInfo.State.RUNNING) {
                        expenseEditFragment.viewBinding.progressView.setVisibility(0);
                        return;
                    }
                    return;
                }
                return;
            }
            case 21: {
                ((JournalFragment)((JournalTaskCallback)this.target).host).onWorkStatusChanged((List)o);
                return;
            }
            case 20: {
                final ItineraryGeniusActivity itineraryGeniusActivity = (ItineraryGeniusActivity)this.target;
                final ScheduleRequest scheduleRequest3 = (ScheduleRequest)o;
                int default_CODE = ItineraryGeniusActivity.DEFAULT_CODE;
                itineraryGeniusActivity.getClass();
                // The request is stored only while the activity is available and the request
                // reports isBounded.
                if (!app.support.TripHelper.isActivityUnavailable(itineraryGeniusActivity) && scheduleRequest3.isBounded()) {
                    itineraryGeniusActivity.scheduleRequest = scheduleRequest3;
                    return;
                }
                return;
            }
            case 22: {
                final GuideYourAgencyActivity guideYourAgencyActivity = (GuideYourAgencyActivity)this.target;
                final AddressFilterKey addressFilterKey = (AddressFilterKey)o;
                int default_STATE = GuideYourAgencyActivity.INIT_MARKER;
                // Builds the agency screen from one AddressFilterKey. The name comes from location
                // and the query goes to its own view. The image is loaded from filter, or the
                // image view is hidden when filter is null.
                if (!guideYourAgencyActivity.isFinishing() && addressFilterKey != null) {
                    final TextView textView = (TextViewStyleBase)guideYourAgencyActivity.binding.nameView;
                    final app.trip.model2.GroupInfo location = addressFilterKey.location;
                    textView.setText(location.name);
                    ((TextViewStyleBase)guideYourAgencyActivity.binding.queryView).setText(addressFilterKey.query);
                    final app.model2.Place2 filter = addressFilterKey.filter;
                    if (filter == null) {
                        ((AppCompatImageView)guideYourAgencyActivity.binding.imageView).setVisibility(8);
                    }
                    else {
                        app.widget.ImageLoader.loadImageFromItem(filter, (AppCompatImageView)guideYourAgencyActivity.binding.imageView);
                    }
                    // Phone, email and website follow one rule: a blank value hides the view, and
                    // a non-blank one gets an AgencyClickListener of kind 0, 1 or 2 respectively.
                    if (AppUtils.isBlank(location.phone)) {
                        ((IconTextView)guideYourAgencyActivity.binding.phoneView).setVisibility(8);
                    }
                    else {
                        ((IconTextView)guideYourAgencyActivity.binding.phoneView).setOnClickListener(new AgencyClickListener(guideYourAgencyActivity, addressFilterKey, 0));
                    }
                    if (AppUtils.isBlank(location.email)) {
                        ((IconTextView)guideYourAgencyActivity.binding.emailView).setVisibility(8);
                    }
                    else {
                        ((IconTextView)guideYourAgencyActivity.binding.emailView).setOnClickListener(new AgencyClickListener(guideYourAgencyActivity, addressFilterKey, 1));
                    }
                    if (AppUtils.isBlank(location.website)) {
                        ((IconTextView)guideYourAgencyActivity.binding.websiteView).setVisibility(8);
                    }
                    else {
                        ((IconTextView)guideYourAgencyActivity.binding.websiteView).setOnClickListener(new AgencyClickListener(guideYourAgencyActivity, addressFilterKey, 2));
                    }
                    // Blank HTML content hides the whole HTML section and returns before any
                    // WebView is touched.
                    if (AppUtils.isBlank(addressFilterKey.language)) {
                        ((LinearLayout)guideYourAgencyActivity.binding.htmlSection).setVisibility(8);
                        return;
                    }
                    ((LinearLayout)guideYourAgencyActivity.binding.htmlSection).setVisibility(0);
                    // the web view is created lazily on the first non-empty content
                    if (guideYourAgencyActivity.webView == null) {
                        // Created, configured and added to the container only once; later values
                        // reuse the same WebView and just load new content into it.
                        WebViewUtils.configureWebView(guideYourAgencyActivity.webView = new WebView(guideYourAgencyActivity));
                        guideYourAgencyActivity.webView.setWebViewClient(new WebNavigationClient(guideYourAgencyActivity, 3));
                        ((LinearLayout)guideYourAgencyActivity.binding.webViewContainer).addView(guideYourAgencyActivity.webView);
                    }
                    // The content string is loaded as UTF-8 HTML with no base URL and about:blank
                    // as the history URL.
                    guideYourAgencyActivity.webView.loadDataWithBaseURL(null, addressFilterKey.language, "text/html", "UTF-8", "about:blank");
                    return;
                }
                return;
            }
            case 19: {
                final GuideBrowserMapActivity guideBrowserMapActivity = (GuideBrowserMapActivity)this.target;
                final app.state3.ListState listState = (app.state3.ListState)o;
                int default_CODE6 = GuideBrowserMapActivity.DEFAULT_CODE6;
                // The ListState goes straight to submitPoiList with no availability or null check;
                // kind 3 does the same for the favourites map.
                guideBrowserMapActivity.submitPoiList(listState);
                return;
            }
            case 18: {
                final GuideContainerFragment guideContainerFragment = (GuideContainerFragment)this.target;
                final EventMessage eventMessage = (EventMessage)o;
                guideContainerFragment.getClass();
                // Only event code 85 resets the title, and only while the fragment is available.
                if (!app.support.TripHelper.isFragmentUnavailable(guideContainerFragment) && EventMessage.isCode(eventMessage, 85)) {
                    ((TextViewStyleBase)guideContainerFragment.binding.titleDescriptionTV).setText(R.string.Settings);
                    return;
                }
                return;
            }
            case 16: {
                final MoreSettingsFragment moreSettingsFragment = (MoreSettingsFragment)this.target;
                final EventMessage eventMessage2 = (EventMessage)o;
                if (!app.support.TripHelper.isFragmentUnavailable(moreSettingsFragment) && EventMessage.isCode(eventMessage2, 85)) {
                    // On event code 85 the work is moved off the main thread by running a
                    // BackgroundTask of kind 12 on the IO thread.
                    app.task.TaskExecutor.runOnIoThread(new BackgroundTask(moreSettingsFragment, 12));
                    return;
                }
                return;
            }
            case 17: {
                final GeneralSettingsFragment generalSettingsFragment = (GeneralSettingsFragment)this.target;
                final GeneralSettingsState generalSettingsState = (GeneralSettingsState)o;
                // Each field of the state is both shown and stored on the fragment. The unit view
                // gets the units' toString text and currency keeps the object. The language view
                // gets a formatted name and locale keeps the Locale.
                if (generalSettingsState != null && !app.support.TripHelper.isFragmentUnavailable(generalSettingsFragment)) {
                    final Currency2 unitSettings = generalSettingsState.unitSettings;
                    generalSettingsFragment.binding.unitsView.setEnabled(true);
                    generalSettingsFragment.binding.unitsView.setText(unitSettings.toString());
                    generalSettingsFragment.currency = unitSettings;
                    final Locale selectedLocale = generalSettingsState.selectedLocale;
                    generalSettingsFragment.binding.languageView.setEnabled(true);
                    ((TextViewStyleBase)generalSettingsFragment.binding.languageLabelView).setEnabled(true);
                    final TextView languageView = generalSettingsFragment.binding.languageView;
                    String capitalize = "";
                    if (selectedLocale != null) {
                        selectedLocale.getLanguage();
                        // The language is named in its own language, lower-cased and then
                        // capitalised word by word. For example, a French locale gives "français",
                        // which becomes "Français". Null from getDisplayLanguage falls back to ""
                        // through nonNullOr.
                        capitalize = WordUtils.capitalize(AppUtils.nonNullOr(selectedLocale.getDisplayLanguage(selectedLocale), "").toLowerCase());
                    }
                    // When no locale is selected the language view shows an empty string.
                    languageView.setText(capitalize);
                    generalSettingsFragment.locale = selectedLocale;
                    ((Group)generalSettingsFragment.binding.sharingGroup).setVisibility(generalSettingsState.sharingEnabled ? 0 : 8);
                    ((Group)generalSettingsFragment.binding.notificationsGroup).setVisibility(generalSettingsState.notificationsEnabled ? 0 : 8);
                    ((Group)generalSettingsFragment.binding.newApiGroup).setVisibility(TripUtils.isApi33OrAbove() ? 0 : 8);
                    return;
                }
                return;
            }
            case 15: {
                final ContactsListDialog contactsListDialog = (ContactsListDialog)this.target;
                final ArrayList list2 = (ArrayList)o;
                if (!app.support.TripHelper.isFragmentUnavailable(contactsListDialog)) {
                    // The list is submitted together with a ContactsScrollTask of kind 0 for this
                    // dialog.
                    contactsListDialog.adapter.submitList(list2, new ContactsScrollTask(contactsListDialog, 0));
                    return;
                }
                return;
            }
            case 14: {
                final AddItemDialog addItemDialog = (AddItemDialog)this.target;
                final EventMessage eventMessage3 = (EventMessage)o;
                addItemDialog.getClass();
                // The dialog closes when the message matches any of the listed codes. The list
                // includes 820, which kind 5 posts after an item is added in non-edit mode.
                if (!app.support.TripHelper.isFragmentUnavailable(addItemDialog) && eventMessage3 != null && eventMessage3.matches(811, 88, 82, 820, 813, 814)) {
                    addItemDialog.dismiss();
                    return;
                }
                return;
            }
            case 13: {
                final JournalSettingsFragment journalSettingsFragment = (JournalSettingsFragment)this.target;
                final MapRequest mapRequest = (MapRequest)o;
                // Only a MapRequest of type 2 closes the dialog; other types and null are ignored.
                if (!app.support.TripHelper.isFragmentUnavailable(journalSettingsFragment) && mapRequest != null && mapRequest.type == 2) {
                    journalSettingsFragment.dismiss();
                    return;
                }
                return;
            }
            case 12: {
                final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)this.target;
                final List list3 = (List)o;
                // A null list is ignored, so the viewer keeps its current pictures.
                if (!app.support.TripHelper.isFragmentUnavailable(photoViewerFragment) && list3 != null) {
                    photoViewerFragment.setPictures(list3);
                    return;
                }
                return;
            }
            case 11: {
                final InputDataBuilder inputDataBuilder = (InputDataBuilder)this.target;
                final androidx.work.WorkInfo resultData4 = (androidx.work.WorkInfo)o;
                // The target is an InputDataBuilder whose fragment field holds the
                // AddTransportFragment. On finished work it posts 815, the same code as kind 26,
                // and closes the screen.
                final AddTransportFragment addTransportFragment = (AddTransportFragment)inputDataBuilder.fragment;
                if (!app.support.TripHelper.isFragmentUnavailable(addTransportFragment) && app.location4.VoyageSyncHelper.isWorkFinished(resultData4)) {
                    EventBus.postEvent(815, addTransportFragment.getActivity());
                    addTransportFragment.closeScreen();
                    return;
                }
                return;
            }
            case 10: {
                final AddTransportFragment addTransportFragment2 = (AddTransportFragment)this.target;
                final ScheduleRequest scheduleRequest = (ScheduleRequest)o;
                addTransportFragment2.getClass();
                // Only a non-null request that reports isBounded replaces placeState; any other
                // request leaves the previous one in place.
                if (!app.support.TripHelper.isFragmentUnavailable(addTransportFragment2) && scheduleRequest != null && scheduleRequest.isBounded()) {
                    addTransportFragment2.placeState = scheduleRequest;
                    return;
                }
                return;
            }
            case 9: {
                final StreetSearchFragment streetSearchFragment = (StreetSearchFragment)this.target;
                final app.store.IntKey intKey = (app.store.IntKey)o;
                // Reacts only to IntKey value 2, which shows the keyboard on the city field.
                if (!app.support.TripHelper.isFragmentUnavailable(streetSearchFragment) && intKey != null && intKey.value == 2) {
                    AppUtils.focusAndShowKeyboard(streetSearchFragment.cityEditText);
                    return;
                }
                return;
            }
            case 8: {
                final VisitInfoPoiDialog visitInfoPoiDialog = (VisitInfoPoiDialog)this.target;
                final Trip trip = (Trip)o;
                // The trip is handed to a JobTask of kind 3, with false, on the disk thread; this
                // branch does no availability check.
                app.task.TaskExecutor.runOnDiskThread(new JobTask(visitInfoPoiDialog, trip, false, 3));
                return;
            }
            case 7: {
                final CityAreaFragment cityAreaFragment = (CityAreaFragment)this.target;
                // The observed value is not used; any change simply makes the fragment reload its
                // data.
                cityAreaFragment.reloadData();
                return;
            }
            case 6: {
                ((kotlin.jvm.functions.Function1)this.target).invoke(o);
                return;
            }
            case 5: {
                final MultiTypeHandler multiTypeHandler = (MultiTypeHandler)this.target;
                final androidx.work.WorkInfo resultData5 = (androidx.work.WorkInfo)o;
                // The target is a MultiTypeHandler whose own target is the AddTripItemFragment.
                final AddTripItemFragment addTripItemFragment = (AddTripItemFragment)multiTypeHandler.target;
                addTripItemFragment.getClass();
                if (!app.support.TripHelper.isFragmentUnavailable(addTripItemFragment) && app.location4.VoyageSyncHelper.isWorkFinished(resultData5)) {
                    // Event 819 reports an edit and 820 reports a new item. In both cases the
                    // screen closes once the work is finished.
                    if (addTripItemFragment.isEditMode) {
                        EventBus.postEvent(819, addTripItemFragment.getActivity());
                    }
                    else {
                        EventBus.postEvent(820, addTripItemFragment.getActivity());
                    }
                    addTripItemFragment.closeScreen();
                    return;
                }
                return;
            }
            case 4: {
                final AddTripItemFragment addTripItemFragment2 = (AddTripItemFragment)this.target;
                final ScheduleRequest scheduleRequest2 = (ScheduleRequest)o;
                addTripItemFragment2.getClass();
                // Same rule as kind 10, but the request is stored in placesHelper.
                if (!app.support.TripHelper.isFragmentUnavailable(addTripItemFragment2) && scheduleRequest2 != null && scheduleRequest2.isBounded()) {
                    addTripItemFragment2.placesHelper = scheduleRequest2;
                    return;
                }
                return;
            }
            case 3: {
                final GuideBrowserMapFavActivity guideBrowserMapFavActivity = (GuideBrowserMapFavActivity)this.target;
                final ListState listState2 = (ListState)o;
                int default_CODE5 = GuideBrowserMapFavActivity.DEFAULT_CODE5;
                guideBrowserMapFavActivity.submitPoiList(listState2);
                return;
            }
            case 0: {
                final InvitationDialogFragment invitationDialogFragment = (InvitationDialogFragment)this.target;
                final ArrayList list4 = (ArrayList)o;
                // Nothing changes while the dialog is unavailable. The adapter and the edit button
                // are each null-checked separately, so one can update without the other.
                if (!app.support.TripHelper.isFragmentUnavailable(invitationDialogFragment)) {
                    final FlightAdapter adapter = invitationDialogFragment.adapter;
                    if (adapter != null) {
                        // The diff is computed against adapter.items before they are replaced.
                        // Updates are dispatched only after the new list is assigned, so the
                        // adapter already reports the new items when RecyclerView is notified.
                        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new InviteeDiffCallback(adapter.items, list4));
                        adapter.items = list4;
                        diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
                    }
                    final View editButton = invitationDialogFragment.editButton;
                    if (editButton != null) {
                        int visibility;
                        // Example: a null or empty list hides the edit button (8), and a list of 3
                        // invitees shows it (0).
                        if (list4 != null && list4.size() > 0) {
                            visibility = 0;
                        }
                        else {
                            visibility = 8;
                        }
                        editButton.setVisibility(visibility);
                    }
                }
                return;
            }
        }
    }
}
