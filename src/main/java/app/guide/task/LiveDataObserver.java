/*
 * One Observer class serves many screens and helper objects: kind chooses a case in onChanged,
 * which casts both target and the new value to that case's types, so a mismatch throws
 * ClassCastException. Most cases first ask TripHelper whether the fragment is still available and
 * ignore the value when it is not, and many also ignore null values. Some cases act on the screen
 * directly, while others pass the value to a GuideTask or BackgroundTask2 run through
 * TaskExecutor, or post a numbered event with EventBus. Kind values above 28 all fall to the
 * default case for RouteOptionsDialog.
 */
package app.guide.task;

import android.database.Cursor;

import androidx.appcompat.widget.ListUpdateRunnable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import accessibility.AccessibilityActionArgs;
import ui.listadapter.BaseListAdapter;
import app.agenda.AgendaListDialog;
import app.airport.AirportMapEvent;
import app.airport.map.AirportMapFragment;
import app.cabinclass.CabinClassItem;
import data.ValueTriple;
import app.database.MultiHandler;
import app.binding.MapRoutingFragmentBinding;
import app.dialog.BaseLoadingFragment;
import app.dialog.ListDialog;
import app.dialog.RecyclerDialog;
import app.dialog.ViewModelDialog;
import app.dispatch.DispatchRunnable;
import app.document.DocumentCreateTask;
import app.document.CreateDocumentDialog;
import events.EventBus;
import app.event.EventMessage;
import factory.ContextViewModel;
import app.flightsearch.FlightSubmitHandler;
import app.flightsearch.SearchFlightResultDialog;
import app.guide.checkin.GuideBrowserCheckInFragment;
import app.guide.poi.PoiDetailBaseFragment;
import guide.ui.VisitOrderFragment;
import app.guides.browser.CoordinateBrowserFragment;
import app.guides.browser.LiveLocationBrowserFragment;
import app.location4.VoyageSyncHelper;
import app.map5.CruiseMapFragment;
import app.map5.SkCruiseMapFragment;
import app.model.StateEvent;
import app.model3.IndexRange;
import app.notification.message.NotificationMessage;
import app.notification.message.UpsellingData;
import app.playback.ToggleState;
import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.render.RenderController;
import app.route2.RouteOptionsDialog;
import app.schedule.ScheduleRequest;
import app.state.StateFlags;
import app.summary.ItemState;
import app.support.TripHelper;
import app.task.TaskExecutor;
import trip.PairedListHolder;
import androidx.work.WorkInfo;
import app.trip.viewmodel.TripDateViewModel;
import ui.guidemap.GeofenceSettingsBinding;
import app.util3.AppUtils;
import app.util3.FontCache;
import viewmodel.BaseAndroidViewModel;
import app.viewmodel2.MapRequest;
import viewmodel2.SelectionState;
import visit.dialog.VisitReorderDialog;
import app.web.ContentDialog;
import webdialog.UpsellingDialog;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.segment.item.AddItemTopBarBinding;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.journal.GuideTripJournalActivity;
import com.velbevik.view.journal.main.JournalMainFragment;
import com.velbevik.view.map.navigation.NavigationMapFragment;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;
import com.velbevik.view.search.SearchFragment;
import com.velbevik.view.splashscreen.SplashScreenFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.view.travel.segment.TripCreateFragment;
import com.velbevik.view.travel.segment.accommodation.AddAccommodationFragment;

import java.util.HashMap;
import java.util.List;

/** Forwards a LiveData update to the owner selected by {@code kind}. */
public final class LiveDataObserver implements Observer {
  /**
   * Chooses the case in onChanged; 0 to 28 have their own case and any other value is handled as a
   * RouteOptionsDialog.
   */
  public final int kind;
  /**
   * The object notified; cases 7, 10 and 19 reach a fragment through it rather than using it as
   * the screen.
   */
  public final Object target;
  public LiveDataObserver(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
  @Override
  public final void onChanged(Object argument) {
    // Scratch values reused by several cases; neither carries over between calls.
    int state;
    boolean flag;
    switch (kind) {
      case 0:
      {
        TipFilterDialog owner = (TipFilterDialog)target;
        IndexRange edit = (IndexRange)argument;
        if (!TripHelper.isFragmentUnavailable(owner)) {
          if (edit == null) {
            break;
          }
          // The key selects the reaction: 2 refreshes and notifies filter listeners, 1 or 3 set
          // changed and refresh, 4 passes edit.end to updateApplyButton when an apply button
          // exists, and other keys are ignored. Example: key 3 gives flag true, so changed becomes
          // true.
          state = edit.key;
          if (state == 2) {
            owner.refreshData();
            owner.notifyFiltersChanged();
          } else {
            if (state == 1) {
              flag = true;
            } else if (state == 3) {
              flag = true;
            } else {
              flag = false;
            }
            if (flag) {
              owner.changed = true;
              owner.refreshData();
            } else if (state == 4 && owner.applyButton != null) {
              owner.updateApplyButton(edit.end);
            }
          }
        }
        break;
      }
      case 1:
      {
        SplashScreenFragment owner = (SplashScreenFragment)target;
        ItemState edit = (ItemState)argument;
        if (TripHelper.isFragmentUnavailable(owner)) {
          return;
        }
        // count 1 keeps the pending invite source and applies ToggleState, 2 moves to the next
        // screen, 4 starts the launch animation; other counts do nothing.
        state = edit.count;
        if (state != 1) {
          if (state != 2) {
            if (state == 4) {
              owner.startLaunchAnimation();
            }
          } else {
            owner.proceedToNextScreen();
          }
        } else {
          owner.pendingInvite = edit.source;
          ToggleState.apply(true, owner.dialogHelper, owner);
        }
        break;
      }
      case 2:
      {
        BaseLoadingFragment owner = (BaseLoadingFragment)target;
        EventMessage edit = (EventMessage)argument;
        if (!TripHelper.isFragmentUnavailable(owner)) {
          if (edit == null) break;
          owner.onResult(edit);
        }
        break;
      }
      case 3:
      {
        RecyclerDialog owner = (RecyclerDialog)target;
        List list = (List)argument;
        if (TripHelper.isFragmentUnavailable(owner) || owner.adapter == null) {
          return;
        }
        // The one-item shortcut opens that item directly, and clearing restoreState stops later
        // updates from taking it; all other updates replace the adapter's list.
        if (owner.restoreState && owner.isDetailMode() && list.size() == 1) {
          owner.restoreState = false;
          owner.onDataChanged(list.get(0));
        } else {
          ListUpdateRunnable stash2 = new ListUpdateRunnable(owner, 2);
          owner.adapter.submitList(list, stash2);
        }
        break;
      }
      case 4:
      {
        ListDialog owner = (ListDialog)target;
        List list = (List)argument;
        if (!TripHelper.isFragmentUnavailable(owner)) {
          BaseListAdapter adapter = owner.adapter;
          if (adapter != null) {
            DispatchRunnable stash3 = new DispatchRunnable(owner, 11);
            adapter.submitList(list, stash3);
          }
        }
        break;
      }
      case 5:
        ((ViewModelDialog) target).submitItems((List)argument);
        break;
      case 6:
      {
        TripCreateFragment owner = (TripCreateFragment)target;
        ScheduleRequest edit = (ScheduleRequest)argument;
        if (!TripHelper.isFragmentUnavailable(owner) && edit != null) {
          // Only bounded requests replace tripHolder; unbounded and null ones leave it unchanged.
          if (edit.isBounded()) {
            ScheduleRequest itinerary = edit;
            owner.tripHolder = itinerary;
          }
        }
        break;
      }
      case 7:
      {
        MultiHandler owner = (MultiHandler)target;
        WorkInfo r = (WorkInfo)argument;
        // The handler's target is the AddAccommodationFragment; nothing happens until the WorkInfo
        // reports finished.
        AddAccommodationFragment outer = (AddAccommodationFragment)owner.target;
        if (!TripHelper.isFragmentUnavailable(outer))
        {
          WorkInfo r3 = r;
          if (VoyageSyncHelper.isWorkFinished(r3)) {
            AddAccommodationFragment.setFieldsEnabled(outer, true);
            ((WaitingButton) ((AddItemTopBarBinding) outer.binding.topBar).waitingValidationBtn).hideLoading();
            // A positive ID_POI_KEY argument posts event 83 and keeps the screen open; otherwise
            // event 82 is posted and the screen closes.
            if (TripHelper.getIntOrDefault(outer.getArguments(), "ID_POI_KEY") > 0) {
              EventBus.post(83, outer.getActivity());
            } else {
              EventBus.post(82, outer.getActivity());
              outer.closeScreen();
            }
          }
        }
        break;
      }
      case 8:
      {
        PoiPagerFragment owner = (PoiPagerFragment)target;
        EventMessage body = (EventMessage)argument;
        if (!TripHelper.isFragmentUnavailable(owner)) {
          // Codes 83 and 84 both relaunch FensaRiaActivity. Code 826 requests the location again,
          // but only when a pager loader exists.
          if (!EventMessage.matches(body, 83)) {
            if (!EventMessage.matches(body, 84)) {
              if (EventMessage.matches(body, 826)) {
                TripDateViewModel pagerLoader = owner.pagerLoader;
                if (pagerLoader != null) {
                  pagerLoader.requestLocation(false, owner.location, owner.getArguments());
                }
              }
            } else {
              FensaRiaActivity.launch(owner.getActivity(), false, false);
            }
          } else {
            FensaRiaActivity.launch(owner.getActivity(), false, false);
          }
        }
        break;
      }
      case 9:
      {
        SearchFlightResultDialog owner = (SearchFlightResultDialog)target;
        EventMessage m = (EventMessage)argument;
        // Only event 818 is used; its payload is shown as a translated cabin class name while the
        // raw payload is kept as the field's tag.
        if (!TripHelper.isFragmentUnavailable(owner) && m != null && EventMessage.matches(m, 818)) {
          Object classObj = m.payload;
          EditTextFrameLayout etour = owner.cabinClassField;
          String cl = AppUtils.toStringOrEmpty(classObj);
          String label = CabinClassItem.translateClassName(owner.getContext(), cl);
          etour.setText(label);
          owner.cabinClassField.setTag(classObj);
        }
        break;
      }
      case 10:
      {
        FlightSubmitHandler owner = (FlightSubmitHandler)target;
        WorkInfo r = (WorkInfo)argument;
        SearchFlightResultDialog outer = owner.fragment;
        if (!TripHelper.isFragmentUnavailable(outer))
        {
          WorkInfo r2 = r;
          // After the work finishes, event 811 goes to the activity and the dialog closes.
          if (VoyageSyncHelper.isWorkFinished(r2)) {
            EventBus.post(811, outer.getActivity());
            outer.dismiss();
          }
        }
        break;
      }
      case 11:
      {
        StateEvent val = (StateEvent)argument;
        break;
      }
      case 12:
      {
        JournalMainFragment owner = (JournalMainFragment)target;
        MapRequest edit = (MapRequest)argument;
        if (!TripHelper.isFragmentUnavailable(owner)) {
          if (edit == null) {
            break;
          }
          flag = edit.isFixedType();
          // Only fixed-type requests start work: a GuideTask of kind 16 with the request's text is
          // run on the IO thread.
          if (flag) {
            String text = edit.text;
            GuideTask task = new GuideTask(owner, text, 16);
            TaskExecutor.runOnIoThread(task);
          }
        }
        break;
      }
      case 13:
      {
        SearchFragment owner = (SearchFragment)target;
        // The flags are only checked for null; any non-null value refreshes the page the
        // ViewPager2 is showing through notifyItemChanged.
        if ((StateFlags)argument == null) {
          return;
        }
        if (!TripHelper.isFragmentUnavailable(owner)) {
          ViewPager2 vp = owner.viewPager;
          if (vp == null) {
            return;
          }
          RecyclerView.Adapter adapter2 = vp.getAdapter();
          ViewPager2 vp2 = owner.viewPager;
          if (adapter2 != null && vp2 != null) {
            int cp = vp2.getCurrentItem();
            adapter2.notifyItemChanged(cp);
          }
        }
        break;
      }
      case 14:
      {
        VisitReorderDialog owner = (VisitReorderDialog)target;
        Trip arg = (Trip)argument;
        // No availability check: the visit is stored and a GuideTask of kind 18 is queued on the
        // disk thread for it.
        owner.visit = arg;
        Trip arg2 = owner.visit;
        GuideTask task = new GuideTask(owner, arg2, 18);
        TaskExecutor.runOnDiskThread(task);
        break;
      }
      case 15:
      {
        AirportMapFragment owner = (AirportMapFragment)target;
        AirportMapEvent event = (AirportMapEvent)argument;
        if (TripHelper.isFragmentUnavailable(owner)) {
          return;
        }
        // Without memoryObserver, and for a null event, the update is ignored; otherwise
        // scheduleLocationUpdate(false) runs.
        if (owner.memoryObserver == null) {
          return;
        }
        if (event == null) {
          break;
        }
        owner.scheduleLocationUpdate(false);
        break;
      }
      case 16:
      {
        LiveLocationBrowserFragment owner = (LiveLocationBrowserFragment)target;
        Cursor cursor2 = (Cursor)argument;
        if (!TripHelper.isFragmentUnavailable(owner)) {
          // While recyclerView is null the cursor is not swapped in and dataChanging keeps its
          // value.
          if (owner.recyclerView == null) {
            break;
          }
          // The replaced cursor is closed, as CursorAdapter.changeCursor does.
          Cursor previous = owner.adapter.swapCursor(cursor2);
          if (previous != null && previous != cursor2) {
            previous.close();
          }
          // dataChanging is cleared only after the new cursor is in the adapter.
          owner.dataChanging = false;
        }
        break;
      }
      case 17:
      {
        CoordinateBrowserFragment owner = (CoordinateBrowserFragment)target;
        Cursor cursor2 = (Cursor)argument;
        if (!TripHelper.isFragmentUnavailable(owner)) {
          if (owner.recyclerView == null) {
            break;
          }
          // The replaced cursor is closed, as CursorAdapter.changeCursor does.
          Cursor previous = owner.adapter.swapCursor(cursor2);
          if (previous != null && previous != cursor2) {
            previous.close();
          }
          owner.dataChanging = false;
        }
        break;
      }
      case 18:
      {
        GeofenceSettingsBinding owner = (GeofenceSettingsBinding)target;
        Trip nn = (Trip)argument;
        Trip current = (Trip)owner.current;
        // A trip of a different template kind is ignored: current keeps its old value and nothing
        // is rendered.
        if (Trip.sameTemplateKind(current, nn)) {
          owner.current = nn;
          RenderController r4 = (RenderController)owner.renderer;
          Trip v = (Trip)owner.current;
          r4.requestRender(v);
        }
        break;
      }
      case 19:
      {
        DocumentCreateTask owner = (DocumentCreateTask)target;
        WorkInfo arg = (WorkInfo)argument;
        CreateDocumentDialog outer = (CreateDocumentDialog)owner.dialog;
        if (!TripHelper.isFragmentUnavailable(outer))
        {
          WorkInfo ra = arg;
          // When the work is finished, event 822 is posted, the Done message is shown and the
          // dialog closes.
          if (VoyageSyncHelper.isWorkFinished(ra)) {
            EventBus.post(822, outer.getActivity());
            AccessibilityActionArgs.show(R.string.Done, outer.getActivity(), 0);
            outer.dismiss();
          }
        }
        break;
      }
      case 20:
      {
        VisitOrderFragment owner = (VisitOrderFragment)target;
        Trip edit = (Trip)argument;
        if (!TripHelper.isFragmentUnavailable(owner)) {
          // differsInUpdate compares against the previous value, so it must run before adapter is
          // overwritten. A reload runs when the update differs, or when it does not but its
          // currentDayNumber equals the fragment's; an unchanged trip for another day is skipped.
          boolean difs = Trip.differsInUpdate(owner.adapter, edit);
          owner.adapter = edit;
          if (!difs) {
            int cur = edit.currentDayNumber;
            if (cur != owner.currentDayNumber) {
              break;
            }
          }
          BaseAndroidViewModel r5 = owner.viewModelProvider;
          int day = owner.currentDayNumber;
          ContextViewModel bgTask = (ContextViewModel) r5.getLiveData(false);
          // The reload is a BackgroundTask2 of kind 6 for the fragment's current day, run on the
          // image thread with the view model's live data.
          BackgroundTask2 t = new BackgroundTask2(bgTask, day, edit, 6);
          TaskExecutor.runOnImageThread(t);
        }
        break;
      }
      case 21:
      {
        PoiDetailBaseFragment owner = (PoiDetailBaseFragment)target;
        StateFlags edit = (StateFlags)argument;
        if (owner.isUnavailable()) {
          return;
        }
        if (edit == null) {
          break;
        }
        // active finishes the screen; otherwise, unless closed, only an update whose code equals
        // this page's position acts. Example: position 3, code 3, pending false calls showPage(3).
        if (edit.active) {
          owner.finish();
        } else if (!edit.closed) {
          int pos = owner.position;
          int cells = edit.code;
          if (pos == cells) {
            if (edit.pending) {
              owner.refresh();
            } else {
              owner.showPage(cells);
            }
          }
        }
        break;
      }
      case 22:
      {
        ContentDialog owner = (ContentDialog)target;
        ItemState item = (ItemState)argument;
        if (TripHelper.isFragmentUnavailable(owner)) {
          return;
        }
        // selected marks a value as handled, so the same ItemState delivered again is ignored;
        // only count 4 dismisses the dialog.
        if (item.selected) {
          return;
        }
        item.selected = true;
        if (item.count == 4) {
          owner.dismiss();
        }
        break;
      }
      case 23:
      {
        CruiseMapFragment owner = (CruiseMapFragment)target;
        PairedListHolder event = (PairedListHolder)argument;
        // No availability check; the holder goes straight to loadMarkers.
        owner.loadMarkers(event);
        break;
      }
      case 24:
      {
        SkCruiseMapFragment owner = (SkCruiseMapFragment)target;
        PairedListHolder wrapper = (PairedListHolder)argument;
        GuideTask task = new GuideTask(owner, wrapper, 23);
        // replaceSave receives both the new task and the previous loadTask, and whatever it
        // returns becomes the new loadTask.
        owner.loadTask = TaskExecutor.replaceSave(task, owner.loadTask);
        break;
      }
      case 25:
      {
        UpsellingDialog owner = (UpsellingDialog)target;
        List msgs = (List)argument;
        HashMap map = owner.upsellingItems;
        if (TripHelper.isFragmentUnavailable(owner)) {
          return;
        }
        if (owner.cancelButton == null) {
          return;
        }
        // The map is rebuilt from scratch, keyed by document snapshot id, and messages without
        // upselling data are skipped.
        map.clear();
        for (NotificationMessage row : (List<NotificationMessage>) msgs) {
          UpsellingData data = row.toUpsellingData();
          if (data == null) continue;
          map.put(data.getDocumentSnapshotId(), data);
        }
        UpsellingData shown = owner.upsellingData;
        // With nothing shown, the first entry is bound. Otherwise the shown entry is looked up by
        // id in the new map and rebound only when it is present and its contents changed; if it is
        // gone, the current binding stays.
        if (shown == null) {
          owner.bindUpsellingData(owner.getFirstUpsellingData());
        } else {
          UpsellingData upsellingData = (UpsellingData) map.get(shown.getDocumentSnapshotId());
          if (upsellingData != null) {
            if (upsellingData.areContentsTheSame(owner.upsellingData)) break;
            if (upsellingData.areContentsTheSame(owner.upsellingData)) break;
            owner.bindUpsellingData(upsellingData);
          }
        }
        break;
      }
      case 26:
      {
        AgendaListDialog owner = (AgendaListDialog)target;
        EventMessage event = (EventMessage)argument;
        // Only event 813 dismisses; other and null events are ignored.
        if (!TripHelper.isFragmentUnavailable(owner) && event != null && event.hasCode(813)) {
          owner.dismiss();
        }
        break;
      }
      case 27:
      {
        GuideBrowserCheckInFragment owner = (GuideBrowserCheckInFragment)target;
        MapRequest edit = (MapRequest)argument;
        if (!TripHelper.isFragmentUnavailable(owner)) {
          if (edit == null) {
            break;
          }
          flag = edit.isFixedType();
          // A fixed-type request opens the trip journal through
          // GuideTripJournalActivity.launchJournal.
          if (flag) {
            GuideTripJournalActivity.launchJournal(owner.getActivity(), true);
          }
        }
        break;
      }
      case 28:
      {
        NavigationMapFragment owner = (NavigationMapFragment)target;
        SelectionState edit = (SelectionState)argument;
        if (!TripHelper.isFragmentUnavailable(owner)) {
          if (edit == null) {
            return;
          }
          state = edit.viewType;
          // viewType 4 hides the cancel view with 8, which is View.GONE; other types leave it as
          // it is.
          if (state == 4) {
            MapRoutingFragmentBinding bnd = owner.binding;
            if (bnd != null) {
              ((IconTextView)bnd.cancelView).setVisibility(8);
            }
          }
        }
        break;
      }
      default:
      {
        RouteOptionsDialog owner = (RouteOptionsDialog)target;
        ValueTriple trip = (ValueTriple)argument;
        if (!TripHelper.isFragmentUnavailable(owner)) {
          // Any null among the triple, accoButton, accoRow and previousItv skips the whole update,
          // so none of the fields below change.
          if (trip == null) {
            break;
          }
          if (owner.accoButton == null) {
            break;
          }
          if (owner.accoRow == null) {
            break;
          }
          if (owner.previousItv == null) {
            break;
          }
          // The triple's third value is the accommodation point, its second the location manager
          // and its first the end point.
          PointOfInterest2 acc = trip.third;
          owner.accoPoi = acc;
          owner.locationManager = trip.second;
          owner.endPoi = trip.first;
          boolean enabled;
          PointOfInterest2 pointOfInterest2Trip = owner.accoPoi;
          // The accommodation button is enabled and its row shown only for a valid accommodation
          // point whose localPoiId differs from endLocationId.
          if (pointOfInterest2Trip != null && pointOfInterest2Trip.isValid()) {
            PointOfInterest2 pointOfInterest2Trip2 = owner.accoPoi;
            flag = (pointOfInterest2Trip2.localPoiId != owner.endLocationId ? true : false);
            if (flag) {
              enabled = true;
            } else {
              enabled = false;
            }
          } else {
            enabled = false;
          }
          owner.accoButton.setEnabled(enabled);
          // 0 is View.VISIBLE and 8 is View.GONE, so the row is shown exactly when the button is
          // enabled.
          int visibility = enabled ? 0 : 8;
          owner.accoRow.setVisibility(visibility);
          // The previous symbol is shown only when hasPrevious is set; otherwise the view is
          // cleared, and the subjects font is set either way.
          String symbol = owner.hasPrevious ? owner.previousSymbol : "";
          owner.previousItv.setText(symbol);
          owner.previousItv.setTypeface(FontCache.getSubjectsFont(owner.getContext()));
        }
        break;
      }
    }
  }
}
