/*
 * Routes androidx lifecycle observer callbacks to many different screens through one Observer
 * class. The constructor pairs a target object with an integer kind, and each onChanged call casts
 * both the target and the incoming value to the types that kind expects. The matching branch then
 * updates that screen's views, fields or child fragments. Most branches first check that the
 * target fragment is still available and that the value is non-null, so updates that arrive after
 * a view is torn down are dropped. The only state is the two final fields, fixed at construction.
 */
package app.dispatch7;

import android.content.Context;
import android.database.Cursor;
import android.text.method.ScrollingMovementMethod;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import journal5.JournalAlbumDialog;
import app.auth.AuthFragment;
import app.books.BookStatus;
import app.calendar.ui.DateRangeHolder;
import app.category.CategoryListFragment;
import app.dialog.ViewModelDialog;
import app.dispatch6.PoiReviewBinding;
import app.event.EventMessage;
import app.journal5.JournalNoteDialog;
import app.listview.ListHelper;
import app.login3.BaseLoginFragment;
import app.login3.BookingLoginFragment;
import app.map.ui.GpsMapFragment;
import app.map.ui.MapFragmentFactory;
import app.map7.MapFragment;
import app.model3.IndexRange;
import app.model4.GuideEntry;
import journal6.NoteEditDialog;
import app.notification.dialog.NotificationCenterDialog;
import app.parcel.ListHolder;
import app.pdf.view.PdfPagerAdapter;
import app.pdf.view.PdfViewPagerFragment;
import app.poi2.MenuItem2;
import app.poi2.PointOfInterest2;
import app.poi2.Review;
import app.poi2.Trip;
import app.prefs.DispatchTask;
import app.prefs.UserPrefs;
import app.review.ReviewHolder;
import app.schedule.ScheduleRequest;
import app.search.SearchResult;
import app.state3.ListState;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.sync.SyncTask;
import app.task.TaskExecutor;
import app.tasks.DateRange;
import dates.DateUtils;
import datetime.DateTimeUtils;
import androidx.work.WorkInfo;
import app.trips.TripListFragment;
import app.dialog.BaseAlertDialogFragment;
import com.velbevik.view.poi.review.SkipLineBinding;
import app.summary.ItemState;
import app.ui.panel.GuidePanelListFragment;
import app.util3.AnalyticsLogger;
import app.util3.AppUtils;
import app.util3.DeferredTask;
import app.viewmodel11.ProgressEvent;
import app.viewmodel13.ViewModelHelper;
import fragments.ManagedFragment;
import pdf.PageRenderResult;
import tripsearch.SearchFragment2;
import ui.listadapter.BaseListAdapter;
import ui.listadapter.BindingAdapter;
import v1.ColorUtils;
import viewmodel4.ViewRequest;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseNotificationActivity;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.velbevik.view.browse.map.nearaccommodation.GuideBrowserMapNearMyAccommodationActivity;
import com.velbevik.view.browse.map.brareria.GuideBrowserMapBrareRiaActivity;
import com.velbevik.view.component.RatingTextView;
import com.velbevik.view.component.calendar.AddAccommodationTowDateFragment;
import com.velbevik.view.component.calendar.CreateItineraryTowDateFragment;
import com.velbevik.view.component.calendar.ItineraryGeniusTowDateFragment;
import com.velbevik.view.component.calendar.TowDateFragment;
import com.velbevik.view.component.calendar.TowDateTransportFragment;
import com.velbevik.view.component.calendar.TowDateTripItemFragment;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.component.waiting.DotProgressView;
import com.velbevik.view.map.explorer.ExplorerMapFragment;
import com.velbevik.view.poi.review.PoiReviewFragment;
import com.velbevik.view.poi.review.RateReviewFragment;
import com.velbevik.view.settings.info.GeneralInfoFragment;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.Duration;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SwitchObserver
  implements Observer
{
  /**
   * Selects the branch in onChanged. Values 0 to 28 have their own cases, and any other value
   * falls to the login-form branch. Kind and target must therefore be paired to match, or the cast
   * in that branch throws ClassCastException.
   */
  public final int kind;
  /**
   * Screen or holder that the updates are applied to. Its runtime type must be the one cast for
   * the chosen kind.
   */
  public final Object target;
  
  /**
   * Stores the pairing once and validates nothing, so a mismatch shows up only on the first
   * onChanged call.
   */
  public SwitchObserver(Object target, int kind)
  {
    this.kind = kind;
    this.target = target;
  }
  
  /**
   * Called with each new observed value. The value's type also depends on kind and is cast
   * unchecked, so a value of the wrong type throws ClassCastException rather than being ignored.
   * Every branch returns right after its work.
   */
  @Override
  public final void onChanged(Object value)
  {
    Object owner = target;
    // kind selects which observed value is handled and what the target is
    switch (kind)
    {
    case 0: 
    {
      WelmeRiaFragment fragment = (WelmeRiaFragment) owner;
      Cursor cursor = (Cursor) value;
      if (fragment.mapView != null) {
        // Loading starts only while the map view exists, so a value arriving after the view is
        // gone is dropped. The submitted task is kept on the fragment.
        fragment.pendingTask = TaskExecutor.replaceSave(new DispatchTask(fragment, cursor, 3), fragment.pendingTask);
      }
      return;
    }
    case 1: 
    {
      PoiReviewFragment fragment = (PoiReviewFragment) owner;
      ReviewHolder holder = (ReviewHolder) value;
      // Nothing is drawn when the fragment is unavailable or no holder arrived. A missing binding
      // is also skipped, because the view may already be destroyed.
      if (!TripHelper.isFragmentUnavailable(fragment) && holder != null) {
        PoiReviewBinding binding = fragment.binding;
        if (binding != null) {
          PointOfInterest2 poi = holder.dataSource;
          fragment.reviewPosition = poi.remoteId;
          ((TextViewStyleBase) binding.titleText).setText(poi.name);
          // A null address hides the address line (8 is View.GONE) instead of showing an empty
          // string.
          String address = poi.address;
          if (address != null) {
            ((TextViewStyleBase) fragment.binding.addressText).setText(address);
          } else {
            ((TextViewStyleBase) fragment.binding.addressText).setVisibility(8);
          }
          ((TextViewStyleBase) fragment.binding.ratingCountText)
              .setText(poi.ratingCount > 0 ? poi.ratingCount + " " + fragment.getString(R.string.rating_s_) : "");
          // With ratingCount 12, the count text set just above reads "12 " followed by the rating
          // string. With 0 it is empty, and the stars are left untouched because setRating runs
          // only for positive counts.
          if (poi.ratingCount > 0) {
            ((RatingTextView) fragment.binding.ratingView).setRating(poi.rating);
          }
          ((SkipLineBinding) fragment.binding.placeholderLayout).secondary.setVisibility(holder.ready ? 0 : 8);
          Review review = holder.poiInfo;
          // With no own review, the my-review block is gone and the no-review block is shown. The
          // else branch shows the opposite pair, so exactly one of the two is visible after each
          // update.
          if (review == null) {
            ((LinearLayout) fragment.binding.myReviewLayout).setVisibility(8);
            ((LinearLayout) fragment.binding.noReviewLayout).setVisibility(0);
          } else {
            ((LinearLayout) fragment.binding.myReviewLayout).setVisibility(0);
            ((TextViewStyleBase) fragment.binding.reviewText).setMovementMethod(new ScrollingMovementMethod());
            ((TextViewStyleBase) fragment.binding.reviewText).setText(review.text);
            // When the review hides its rating, both the stars and their label are removed.
            if (review.showRating) {
              ((RatingTextView) fragment.binding.myRatingView).setRating(review.rating);
            } else {
              ((RatingTextView) fragment.binding.myRatingView).setVisibility(8);
              ((TextViewStyleBase) fragment.binding.myRatingLabel).setVisibility(8);
            }
            OffsetDateTime date = review.createdAt;
            // The date prints as an abbreviated month name and four-digit year, using the
            // formatter's default locale. A missing date leaves the text blank.
            if (date == null) {
              ((TextViewStyleBase) fragment.binding.reviewDateText).setText("");
            } else {
              ((TextViewStyleBase) fragment.binding.reviewDateText)
                  .setText(DateTimeFormatter.ofPattern("MMM yyyy").format(date));
            }
            ((LinearLayout) fragment.binding.noReviewLayout).setVisibility(8);
          }
        }
      }
      return;
    }
    case 2: 
    {
      RateReviewFragment fragment = (RateReviewFragment) owner;
      Review review = (Review) value;
      // All three input views must exist and the fragment must be available; otherwise the value
      // is ignored.
      if (fragment.ratingBar != null && fragment.nameEditText != null && fragment.reviewEditText != null && !TripHelper.isFragmentUnavailable(fragment)) {
        // No saved review resets the form: title and text become empty, the rating is no longer
        // required, and the bar is set to -1.
        if (review == null) {
          fragment.ratingRequired = false;
          fragment.nameEditText.setText("");
          fragment.ratingBar.setRating(-1.0F);
          fragment.reviewEditText.setText("");
        } else {
          fragment.ratingRequired = review.showRating;
          fragment.nameEditText.setText(review.title);
          if (review.showRating) {
            fragment.ratingBar.setVisibility(0);
            // The stored rating is clamped at zero and shifted down by one before display. A
            // stored 4 shows as 3, and a negative stored value shows as -1.
            fragment.ratingBar.setRating(Math.max(0.0F, review.rating) - 1.0F);
          } else {
            fragment.ratingBar.setVisibility(8);
          }
          // Empty or null review text keeps whatever the text field already holds instead of
          // clearing it.
          if (!AppUtils.isNullOrEmpty(review.text)) {
            fragment.reviewEditText.setText(review.text);
          }
        }
      }
      return;
    }
    case 3: 
    {
      ViewModelDialog dialog = (ViewModelDialog) owner;
      WorkInfo result = (WorkInfo) value;
      // Only a work result in the SUCCEEDED state reloads the dialog. Running, failed, cancelled
      // or null results are ignored.
      if (!TripHelper.isFragmentUnavailable(dialog) && result != null && result.getState() == WorkInfo.State.SUCCEEDED) {
        dialog.refreshData();
      }
      return;
    }
    case 4: 
    {
      TripListFragment fragment = (TripListFragment) owner;
      EventMessage message = (EventMessage) value;
      if (!TripHelper.isFragmentUnavailable(fragment)) {
        // Code 85 takes precedence. A message matching it refreshes the status text and never
        // reaches the 827 check, which reloads the list.
        if (EventMessage.hasCode(message, 85)) {
          fragment.refreshStatusText();
        } else if (EventMessage.hasCode(message, 827)) {
          fragment.loadData();
        }
      }
      return;
    }
    case 5: 
    {
      Fragment dialog = (JournalAlbumDialog) owner;
      ProgressEvent event = (ProgressEvent) value;
      // Any non-null progress event hands a new SyncTask built with the dialog's context to
      // TaskExecutor.runOnDiskThread. The event's contents are not read.
      if (!TripHelper.isFragmentUnavailable(dialog) && event != null) {
        Context context = dialog.getContext();
        TaskExecutor.runOnDiskThread(new SyncTask(context, 0));
      }
      return;
    }
    case 6: 
    {
      GeneralInfoFragment fragment = (GeneralInfoFragment) owner;
      SearchResult result = (SearchResult) value;
      // A null result shows the empty state and skips the loading dialog.
      if (result == null) {
        fragment.showEmptyState();
      } else {
        // The loading dialog is shown for every non-null result before its type is examined,
        // including types this branch does not handle.
        BaseAlertDialogFragment.showLoadingDialog(fragment);
        Context context = fragment.getContext();
        int type = result.type;
        // Types 1 and 2 go to the else branch below. Types 3 and 5 fill the list, type 4 opens a
        // web view tab, and any other type does nothing more.
        if (type != 1 && type != 2) {
          if (type == 3) {
            String title = result.getDisplayName();
            MenuItem2 guide = result.place;
            // A missing place is logged with id -1.
            AnalyticsLogger.logViewItemList(context, guide != null ? guide.id : -1, title);
            fragment.adapter.submitList(result.places, null);
            fragment.binding.titleText.setText(result.getDisplayName());
          } else if (type == 4) {
            String title = result.getDisplayName();
            MenuItem2 guide = result.place;
            AnalyticsLogger.logViewItemWithName(context, guide != null ? guide.id : -1, title);
            // Unlike types 1 and 2, this passes the display name and text without defaults, and it
            // points the base path at the data directory's files subfolder.
            app.navigation2.AppUtils.openWebViewTab(result.getDisplayName(), "file://" + GuidePaths.getInstance(context).getDataDir() + "/files", result.text,
                fragment.getActivity());
          } else if (type == 5) {
            // Type 5 takes its title from the fragment argument stored under "title_key", falling
            // back to an empty string, rather than from the result.
            String title = TripHelper.getStringArgument("title_key", "", fragment.getArguments());
            MenuItem2 guide = result.place;
            AnalyticsLogger.logViewItemList(context, guide != null ? guide.id : -1, title);
            fragment.adapter.submitList(result.places, null);
            fragment.binding.titleText
                .setText(TripHelper.getStringArgument("title_key", "", fragment.getArguments()));
          }
        } else {
          String title = result.getDisplayName();
          MenuItem2 guide = result.place;
          AnalyticsLogger.logViewItemWithName(context, guide != null ? guide.id : -1, title);
          // A null display name or null text becomes an empty string here, and the base path is
          // the data directory itself.
          app.navigation2.AppUtils.openWebViewTab(AppUtils.orDefault(result.getDisplayName(), ""), "file://" + GuidePaths.getInstance(context).getDataDir(), AppUtils.orDefault(result.text, ""),
              fragment.getActivity());
        }
      }
      return;
    }
    case 7: 
    {
      SearchFragment2 fragment = (SearchFragment2) owner;
      BookStatus status = (BookStatus) value;
      // The list is submitted only while the view binding exists. The scrollToTop flag is handed
      // to the commit callback along with the fragment.
      if (!TripHelper.isFragmentUnavailable(fragment) && fragment.binding != null && status != null) {
        ArrayList items = status.trips;
        boolean scrollToTop = status.scrollToTop;
        fragment.adapter.submitList(items, new com.google.firebase.firestore.core.h_2(4, fragment, scrollToTop));
        int size = items.size();
        int selectableCount = status.selectableCount;
        int pastTripCount = status.pastTripCount;
        if (fragment.filterText != null) {
          Context context = fragment.getContext();
          // The saved selection defaults to "_none_". For hasSelection this counts as no
          // selection, just as an empty value does, but only an empty value sets noSelection.
          String selection = UserPrefs.getInstance(context).getString("BOOK_STAT_USER_SELEC", "_none_");
          String search = UserPrefs.getInstance(context).getString("CURRENT_TRIP_SEARCH", "");
          boolean noSelection = AppUtils.isNullOrEmpty(selection);
          boolean hasSelection = !noSelection && !"_none_".equalsIgnoreCase(selection);
          boolean filtered;
          // To count as unfiltered, the search must be empty and one of these must hold: no real
          // selection, an unknown count (-1), or a selection listing every option. For example,
          // "a,b,c" with selectableCount 3 is unfiltered, while "a,b" with 3 is filtered.
          if (AppUtils.isNullOrEmpty(search) && (!hasSelection || selectableCount == -1 || selection.split(",").length == selectableCount)) {
            filtered = false;
          } else {
            filtered = true;
          }
          // Gray means nothing narrows the list: not filtered, no past trips or past trips already
          // included, and a non-empty stored selection. Any other case uses the main button color.
          fragment.filterText.setTextColor(!filtered
              && (pastTripCount <= 0 || UserPrefs.getInstance(context).getBoolean("BOOK_INCLUDE_PAST_TRIP", false)) && !noSelection
              ? ColorUtils.getColor(context, R.drawable._txt_icon_light_gray_color)
              : ColorUtils.getColor(context, R.drawable._txt_icon_button_main_color));
          // With at most one option and no filter, the filter link shows only when past trips
          // exist, and sorting shows only for more than two items. Otherwise the sort link is
          // invisible (4) rather than gone, so it keeps its space.
          if (selectableCount <= 1 && !filtered) {
            fragment.filterText.setVisibility(pastTripCount > 0 ? 0 : 8);
            fragment.sortText.setVisibility(size > 2 ? 0 : 4);
          } else {
            fragment.filterText.setVisibility(0);
            fragment.sortText.setVisibility(0);
          }
          // The bar is hidden (8) only when neither child is visible (0). An invisible sort link
          // counts as not visible.
          fragment.filterBar.setVisibility(fragment.filterText.getVisibility() != 0 && fragment.sortText.getVisibility() != 0 ? 8 : 0);
        }
      }
      return;
    }
    case 8: 
    {
      ListHolder holder = (ListHolder) owner;
      List list = (List) value;
      BaseListAdapter adapter = (BaseListAdapter) holder.adapter;
      // Without an adapter the list is dropped, and nothing buffers it for later.
      if (adapter != null) {
        adapter.submitList(list, new DeferredTask(holder, 17));
      }
      return;
    }
    case 9: 
    {
      ListHelper helper = (ListHelper) owner;
      List list = (List) value;
      // When the helper is set to toggle visibility, the recycler is gone (8) for a list that
      // AppUtils.isEmptyList reports as empty, and visible otherwise.
      if (helper.toggleVisibility) {
        int visibility = AppUtils.isEmptyList(list) ? 8 : 0;
        helper.recyclerView.setVisibility(visibility);
      }
      DeferredTask callback = (DeferredTask) helper.commitCallback;
      if (helper.toggleVisibility) {
        int visibility = !AppUtils.isEmptyList(list) ? 0 : 8;
        helper.recyclerView.setVisibility(visibility);
      }
      // The list goes to the adapter with the helper's stored commit callback, whether or not
      // visibility was toggled.
      helper.adapter.submitList(list, callback);
      return;
    }
    // There is no availability or null check here; the work result is passed straight to the
    // activity.
    case 10: 
      ((BaseNotificationActivity) owner).onCancelWorkChanged((WorkInfo) value);
      return;
    case 11: 
    {
      GuideContainerSplashScreenActivity activity = (GuideContainerSplashScreenActivity) owner;
      ItemState state = (ItemState) value;
      // Only count 3 clears the flag; this code never sets it back to true.
      if (state.count == 3) {
        activity.shouldInitSession = false;
      }
      return;
    }
    case 12: 
    {
      // Same body as kind 20: the list state goes to submitPoiList of the map activity base class,
      // with no null or lifecycle check.
      BaseGuideBrowserMapActivity activity = (GuideBrowserMapNearMyAccommodationActivity) owner;
      ListState state = (ListState) value;
      activity.submitPoiList(state);
      return;
    }
    case 13: 
    {
      Fragment fragment = (ExplorerMapFragment) owner;
      EventMessage message = (EventMessage) value;
      // Only code 900 acts, and only while the placeholder factory is the current map child. Once
      // it has been replaced by the GPS map, later 900 messages find no factory and do nothing.
      if (!TripHelper.isFragmentUnavailable(fragment) && EventMessage.hasCode(message, 900)) {
        // Any exception from the lookup or the transaction is caught and ignored, so the
        // placeholder simply stays.
        try {
          // swap the placeholder for the real map fragment
          if (fragment.getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP") instanceof MapFragmentFactory) {
            MapFragment mapFragment = new GpsMapFragment();
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.map_fragment_container, mapFragment, "CURRENT_FRAGMENT_MAP");
            transaction.commit();
          }
        } catch (Exception e) {}
      }
      return;
    }
    case 14: 
    {
      AuthFragment fragment = (AuthFragment) owner;
      ViewRequest request = (ViewRequest) value;
      if (!TripHelper.isFragmentUnavailable(fragment) && request != null) {
        // Request types are handled as follows: 5 stores the text as the message, 1 swaps in the
        // booking login child, 2 shows a result, 3 and 4 show or hide the submit button, and 6
        // sets both buttons' enabled state. Any other type is ignored.
        int action = request.requestType;
        if (action == 5) {
          fragment.message = request.text;
        } else if (action == 1) {
          BookingLoginFragment loginFragment = new BookingLoginFragment();
          FragmentManager childFragmentManager = fragment.getChildFragmentManager();
          FragmentTransaction transaction = childFragmentManager.beginTransaction();
          // The callback is registered before commit, so it runs once the replacement has been
          // applied.
          transaction.runOnCommit(new DeferredTask(fragment, 19));
          // The child is tagged with the class's toString, which includes the "class " prefix, so
          // any lookup must use the same string.
          transaction.replace(R.id.guide_login_container, loginFragment, BookingLoginFragment.class.toString());
          transaction.commit();
        } else if (action == 2) {
          AuthFragment.showResult(fragment, request.guide, request.text);
        } else if (action == 3) {
          fragment.submitButton.setVisibility(0);
        } else if (action == 4) {
          fragment.submitButton.setVisibility(8);
        } else if (action == 6) {
          WaitingButton secondaryButton = fragment.secondaryButton;
          // Each button is null-checked on its own, so one missing button does not stop the other
          // from updating.
          if (secondaryButton != null) {
            secondaryButton.setEnabled(request.flag);
          }
          WaitingButton submitButton = fragment.submitButton;
          if (submitButton != null) {
            submitButton.setEnabled(request.flag);
          }
        }
      }
      return;
    }
    case 15: 
    {
      ManagedFragment fragment = (ManagedFragment) owner;
      EventMessage message = (EventMessage) value;
      // Any non-null message is forwarded whole; choosing which codes matter is left to
      // onDataReceived.
      if (!TripHelper.isFragmentUnavailable(fragment) && message != null) {
        fragment.onDataReceived(message);
      }
      return;
    }
    case 16: 
    {
      JournalNoteDialog dialog = (JournalNoteDialog) owner;
      GuideEntry entry = (GuideEntry) value;
      // The dialog must have its save button. The entry is stored even when it is null.
      if (!TripHelper.isFragmentUnavailable(dialog) && dialog.saveButton != null) {
        dialog.entry = entry;
        // The button reads Add only for a new entry. A null entry or an existing one gets Save.
        if (entry != null && entry.isNew()) {
          dialog.saveButton.setText(R.string.Add);
        } else {
          dialog.saveButton.setText(R.string.Save);
        }
        if (entry != null) {
          String text = entry.text;
          // A null text leaves the note field's current content in place.
          if (text != null) {
            dialog.noteField.setText(text);
          }
        }
        if (entry != null) {
          OffsetDateTime date = entry.date;
          if (date != null) {
            // The early return keeps the entry's own date. Every other path, including a null
            // entry, falls through to the current time.
            dialog.setDate(date);
            return;
          }
        }
        dialog.setDate(OffsetDateTime.now());
      }
      return;
    }
    case 17: 
    {
      NotificationCenterDialog dialog = (NotificationCenterDialog) owner;
      List list = (List) value;
      if (!TripHelper.isFragmentUnavailable(dialog)) {
        BaseListAdapter adapter = dialog.adapter;
        // Both the adapter and the binding are required, so a list arriving before or after the
        // view exists is dropped.
        if (adapter != null && dialog.binding != null) {
          adapter.submitList(list, new DeferredTask(dialog, 20));
        }
      }
      return;
    }
    case 18: 
    {
      CategoryListFragment fragment = (CategoryListFragment) owner;
      IndexRange range = (IndexRange) value;
      if (!TripHelper.isFragmentUnavailable(fragment) && range != null) {
        int key = range.key;
        // Key 2 refreshes and then posts a new IndexRange with key 1 to the activity-scoped
        // helper. Keys 1 and 3 only refresh, and other keys do nothing.
        if (key == 2) {
          fragment.refreshData();
          ViewModelHelper.getInstance(fragment.getActivity()).postValue(new IndexRange(1));
        } else if (key == 1 || key == 3) {
          fragment.refreshData();
        }
      }
      return;
    }
    case 19: 
    {
      GuidePanelListFragment fragment = (GuidePanelListFragment) owner;
      EventMessage message = (EventMessage) value;
      // On code 85, the logged-in text, the logout label and the data are refreshed, in that
      // order.
      if (!TripHelper.isFragmentUnavailable(fragment) && EventMessage.hasCode(message, 85)) {
        fragment.updateLoggedAsText();
        fragment.binding.logoutBtn.setText(R.string.Logout);
        fragment.refreshData();
      }
      return;
    }
    case 20: 
    {
      BaseGuideBrowserMapActivity activity = (GuideBrowserMapBrareRiaActivity) owner;
      ListState state = (ListState) value;
      activity.submitPoiList(state);
      return;
    }
    case 21: 
    {
      TowDateFragment fragment = (AddAccommodationTowDateFragment) owner;
      DateRange range = (DateRange) value;
      if (!TripHelper.isFragmentUnavailable(fragment) && range != null) {
        OffsetDateTime start = range.startTime;
        // Both the start and end times must be set. The created and updated times are passed
        // through as they are, even if null.
        if (start != null) {
          OffsetDateTime end = range.endTime;
          if (end != null) {
            fragment.dateManager.submitRange(range.createdTime, range.updatedTime, start, end, true, Boolean.TRUE);
          }
        }
      }
      return;
    }
    case 22: 
    {
      TowDateFragment fragment = (CreateItineraryTowDateFragment) owner;
      Trip trip = (Trip) value;
      // A trip without dates, or no trip at all, gets a default range from today to two days
      // later.
      if (trip != null && trip.hasDates()) {
        fragment.dateManager.submitRange(null, null, trip.startDate, trip.endDate, true, Boolean.TRUE);
      } else {
        OffsetDateTime start = DateUtils.today();
        OffsetDateTime end = start.plusDays(2L);
        fragment.dateManager.submitRange(null, null, start, end, true, Boolean.TRUE);
      }
      return;
    }
    case 23: 
    {
      ItineraryGeniusTowDateFragment fragment = (ItineraryGeniusTowDateFragment) owner;
      Trip trip = (Trip) value;
      // The stored trip is replaced only when it differs by equals, so an equal value keeps the
      // existing instance.
      if (!Objects.equals(fragment.trip, trip)) {
        fragment.trip = trip;
      }
      if (fragment.trip != null) {
        // The trip end is converted to local time, dropping its offset, and compared with local
        // now. An end 30 hours ago gives toDays 1, so the trip gets a fixed, non-editable range
        // (false, FALSE). An end 20 hours ago gives 0 and falls through.
        if (trip.hasDates()) {
          LocalDateTime tripEnd = trip.endDate.toLocalDateTime();
          LocalDateTime now = LocalDateTime.now();
          if (tripEnd != null && Duration.between(tripEnd, now).toDays() >= 1L) {
            OffsetDateTime start = trip.startDate;
            OffsetDateTime end = DateUtils.latest(start, trip.endDate);
            fragment.dateManager.submitRange(start, end, start, end, false, Boolean.FALSE);
            return;
          }
        }
        // Otherwise the start is DateUtils.latest of now and the trip start. If the computed end
        // is the same instant as that start, the end is moved to start plus two days. A null start
        // keeps latestEnd as the end.
        OffsetDateTime start = DateUtils.latest(OffsetDateTime.now(), trip.startDate);
        OffsetDateTime latestEnd = DateUtils.latest(start, trip.endDate);
        OffsetDateTime end = start != null && start.isEqual(latestEnd) ? start.plusDays(2L) : latestEnd;
        fragment.dateManager.submitRange(start, end, start, end, true, Boolean.TRUE);
      }
      return;
    }
    case 24: 
    {
      TowDateFragment fragment = (TowDateFragment) owner;
      ScheduleRequest request = (ScheduleRequest) value;
      if (!TripHelper.isFragmentUnavailable(fragment)) {
        int type = request.type;
        if (type == 3) {
          // Type 3 only toggles editing, and a null enabled value counts as false here.
          fragment.setDatesEnabled(Boolean.TRUE.equals(request.enabled));
        } else {
          if (type == 2) {
            // Type 2 also bounds the picker: the created and updated times become the min and max
            // on the date views, when those views exist.
            OffsetDateTime start = request.createdAt;
            OffsetDateTime end = request.updatedAt;
            DateRangeHolder selection = fragment.dateViews;
            if (selection != null) {
              selection.minDate = start;
              selection.maxDate = end;
            }
          }
          Boolean editable = request.enabled;
          // For types other than 3, a null enabled flag leaves editability unchanged, and the
          // dates are then updated from the request.
          if (editable != null) {
            fragment.setDatesEnabled(editable);
          }
          fragment.updateDates(request.fromDate, request.toDate, request.allDay, fragment.getContext());
        }
      }
      return;
    }
    case 25: 
    {
      TowDateFragment fragment = (TowDateTransportFragment) owner;
      DateRange range = (DateRange) value;
      if (!TripHelper.isFragmentUnavailable(fragment) && range != null) {
        // The four string fields are parsed with DateTimeUtils before submission, and the min and
        // max come from the range's bounds.
        fragment.dateManager.submitRange(DateTimeUtils.parseDateTime(range.minDate), DateTimeUtils.parseDateTime(range.maxDate),
            DateTimeUtils.parseDateTime(range.start), DateTimeUtils.parseDateTime(range.end), true, Boolean.TRUE);
      }
      return;
    }
    case 26: 
    {
      TowDateFragment fragment = (TowDateTripItemFragment) owner;
      DateRange range = (DateRange) value;
      // Unlike kind 21, null start or end times are passed through without a check.
      if (!TripHelper.isFragmentUnavailable(fragment) && range != null) {
        fragment.dateManager.submitRange(range.createdTime, range.updatedTime, range.startTime, range.endTime, true, Boolean.TRUE);
      }
      return;
    }
    case 27: 
    {
      NoteEditDialog dialog = (NoteEditDialog) owner;
      ProgressEvent event = (ProgressEvent) value;
      // As with kind 5, only the presence of the event matters, not its contents.
      if (!TripHelper.isFragmentUnavailable(dialog) && event != null) {
        dialog.refreshPoiId();
      }
      return;
    }
    case 28: 
    {
      PdfViewPagerFragment fragment = (PdfViewPagerFragment) owner;
      PageRenderResult result = (PageRenderResult) value;
      // A null result changes nothing, including progress. A result with a source hides the error
      // view, builds a pager adapter from the document id and the result's page index, and resets
      // the indicator to 0. Otherwise the error view is shown.
      if (result != null) {
        if (result != null && result.source != null) {
          fragment.binding.errorBinding.getRoot().setVisibility(8);
          fragment.binding.content
              .setAdapter(new PdfPagerAdapter(fragment.pdfArguments.id, result.pageIndex, fragment.getChildFragmentManager(),
              fragment.getLifecycle()));
          fragment.updatePageIndicator(0);
        } else {
          fragment.binding.errorBinding.getRoot().setVisibility(0);
        }
        // The progress view is hidden in both outcomes.
        fragment.binding.progress.setVisibility(8);
      }
      return;
    }
    default: 
    {
      // Every kind not matched above, including negative values, lands here and expects a login
      // fragment and a view request.
      BaseLoginFragment fragment = (BaseLoginFragment) owner;
      ViewRequest request = (ViewRequest) value;
      // Only request type 6 changes the form, enabling or disabling it from the request's flag.
      if (!TripHelper.isFragmentUnavailable(fragment) && request.requestType == 6) {
        fragment.setFormEnabled(request.flag);
      }
      return;
    }
    }
  }
}
