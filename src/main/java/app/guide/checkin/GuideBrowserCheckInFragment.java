/*
 * Browser fragment for check-ins that lists nearby points of interest for the current subject,
 * filtered by the saved search text and the last known location. The constructor creates the
 * observer that initObservers attaches to the check-in loader and onDestroy detaches. loadData and
 * the Done view both reload through a disk-thread GuideTask, while the other top bar view opens
 * the map check-in screen. The sort button is hidden and guide mode is off.
 */
package app.guide.checkin;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.browse.list.checkin.GuideBrowserCheckInListActivity;

import app.viewmodel2.RequestViewModelFactory;

import app.guide2.GuideBrowserFragment;

import app.database.TripDatabase;

import viewmodel.LiveDataViewModel;

import app.poi2.PointOfInterest2;
import app.poi2.SubjectItem;

import app.guide.task.LiveDataObserver;

import app.dialog.GuideTask;

import app.task.TaskExecutor;

import app.travel.model.PlanItemType;

import app.util3.FontCache;

import app.prefs.UserPrefs;

import nortaria.NortaRiaDialog;

import app.browser.BrowserAdapter;

import geo.GeoCoordinate;

import journal6.NoteEditDialog;

public class GuideBrowserCheckInFragment extends GuideBrowserFragment {
   public LiveDataObserver loaderCallbacks;
   public RequestViewModelFactory checkInLoader;

   public GuideBrowserCheckInFragment() {
      // The observer exists from construction on; initObservers attaches it and onDestroy detaches
      // it before nulling both references.
      this.loaderCallbacks = new LiveDataObserver(this, 27);
   }

   @Override
   public final String getClassKey() {
      return GuideBrowserCheckInListActivity.class.getName();
   }

   @Override
   public final boolean isGuideMode() {
      return false;
   }

   @Override
   public final Cursor getCursor() {
      // A null last location passes a null coordinate, so the query runs without a position.
      int subjectId = this.subjectId;
      String savedText = this.savedText;
      Location location = this.lastLocation;
      TripDatabase database = this.getTripDatabase();
      GeoCoordinate coordinate;
      if (location != null) {
         coordinate = new GeoCoordinate(location);
      } else {
         coordinate = null;
      }

      return PointOfInterest2.queryNearbyPois(subjectId, savedText, coordinate, database);
   }

   @Override
   public final BrowserAdapter createAdapter() {
      return new BrowserAdapter(this.subjectId, this.subjectState, this.lastLocation, this.flagFromDevice, false, this.isGuideMode, 1, this.getLoader(), this);
   }

   @Override
   public final boolean handleBack() {
      this.saveState(false);
      UserPrefs.getInstance(this.getContext()).remove(this.getSelectionKey());
      this.skipRefresh = true;
      if (this.searchOpen) {
         this.hideSearchBar(true);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final void loadData() {
      TaskExecutor.runOnDiskThread(new GuideTask(this, 23));
   }

   @Override
   public final void initSubject() {
      super.initSubject();
      SubjectItem state = this.subjectState;
      // subjectState may be null after super.initSubject, and then nothing changes.
      if (state != null) {
         state.showSortBtn = false;
      }

   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      // The observer is detached from the loader before both fields are cleared.
      LiveDataViewModel.removeViewModelObserverSafely(this.checkInLoader, this.loaderCallbacks);
      this.checkInLoader = null;
      this.loaderCallbacks = null;
   }

   @Override
   public final void initTab() {
      super.initTab();
      this.guideType = PlanItemType.GUIDE;
   }

   @Override
   public final void initObservers() {
      super.initObservers();
      this.checkInLoader = RequestViewModelFactory.attach(this.loaderCallbacks, this.getActivity());
   }

   @Override
   public final void onEmptyAction() {
      NortaRiaDialog.showDialogIfActive(this.subjectId, this.getChildFragmentManager(), this.getActivity());
   }

   @Override
   public final void setupViews(View view) {
      view.setVisibility(View.VISIBLE);
      view.setOnClickListener(new CheckInClickListener(this, 0));
   }

   @Override
   public final void setupListeners(View view) {
      if (view instanceof TextView) {
         TextView textView = (TextView)view;
         textView.setTextAppearance(R.style.CalloutTopBar);
         Context appContext = textView.getContext().getApplicationContext();
         textView.setTypeface(FontCache.loadFontFromAttr(R.style.CalloutTopBar, appContext));
         textView.setText(this.getString(R.string.Done));
      }

      view.setVisibility(View.VISIBLE);
      view.setOnClickListener(new CheckInClickListener(this, 1));
   }

   @Override
   public final void openPoiSearch(int itemId, String text, String secondaryText, int typeId, int parentId, int position, boolean flag) {
      NoteEditDialog.showNoteDialog(itemId, null, this.getChildFragmentManager());
   }
}
