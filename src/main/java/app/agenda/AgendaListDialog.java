/*
 * Shows a list of calendar items for a time window passed in the fragment arguments, loaded
 * through the CalendarListLoader view model into an ArListAdapter. When the view is created it
 * checks READ_CALENDAR. If the permission is granted the list loads at once. If not, an
 * explanatory alert with request code 4480000 appears: its OK button fires the permission launcher
 * and its Cancel button closes the dialog. AgendaDialogCallback kinds 0 and 1 handle the
 * permission and settings results, and the settings route is reached through the follow-up alert
 * 4490000. Tapping an item opens an AgendaFragment for that item over the same window.
 */
package app.agenda;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import agenda.AgendaFragment;

import app.ar.ArListAdapter;
import app.dialog.AlertDialogFragment;
import app.dialog.NullDataListDialog;
import app.dispatch6.DialogItineraryNameBinding;
import app.guide.poi.ClickDispatcher;
import app.guide.task.LiveDataObserver;
import app.support.TripHelper;
import app.util3.AppUtils;

import calendar.CalendarListLoader;

import com.globus.avalon.guides.R;

import result.ActivityResultLauncherHolder;

import items.ItemKey;

import java.util.ArrayList;

import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;

public class AgendaListDialog extends NullDataListDialog<ItemKey, ArrayList<ItemKey>, CalendarListLoader, ArListAdapter> {
   /**
    * Upper bound of the window, read from "dtend". It stays 0 when there are no arguments and is
    * forwarded unchanged to AgendaFragment.
    */
   public long endTime;
   /**
    * Assigned at the end of each onViewCreated and cleared in onDestroy. It is needed before the
    * user can press OK on alert 4480000.
    */
   public ActivityResultLauncherHolder permissionLauncher;
   public ActivityResultLauncherHolder settingsLauncher;
   /**
    * Lower bound of the window, read from "dtstart", with the same defaults and forwarding as
    * endTime.
    */
   public long startTime;
   public DialogItineraryNameBinding subscription;

   @Override
   public final int getLayoutId() {
      return R.layout.agenda_list_dialog;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         // Bundle.getLong returns 0 for a missing key, so a bundle without "dtstart" or "dtend"
         // yields a 0 bound rather than an error.
         this.startTime = arguments.getLong("dtstart");
         this.endTime = arguments.getLong("dtend");
      }

   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      // The subscription and both launchers are released and nulled so a destroyed dialog keeps no
      // callbacks pointing back at it.
      DialogItineraryNameBinding.unsubscribe(this.subscription);
      this.subscription = null;
      TripHelper.cancelCallback(this.permissionLauncher);
      this.permissionLauncher = null;
      TripHelper.cancelCallback(this.settingsLauncher);
      this.settingsLauncher = null;
   }

   @Override
   public final void onNegativeBtnClick(int requestCode, String tag, Object payload) {
      // Only Cancel on the access alert closes the dialog. Cancel on the settings alert 4490000
      // leaves it open and empty.
      if (requestCode == 4480000) {
         this.dismiss();
      }

   }

   @Override
   public final void onPositiveBtnClick(int requestCode, String tag, Object payload) {
      if (requestCode == 4480000) {
         // This relies on permissionLauncher having been registered in onViewCreated before the
         // alert can be answered.
         TripHelper.launchPermissions(new String[]{"android.permission.READ_CALENDAR"}, this.permissionLauncher);
      } else if (requestCode == 4490000) {
         AppUtils.openAppSettings(this.settingsLauncher, this);
      }

   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.applySystemMargin();
      view.findViewById(R.id.backBtn).setOnClickListener(new ClickDispatcher(this, 7));
      // Any earlier subscription is dropped first, so a recreated view does not leave a second
      // observer registered.
      DialogItineraryNameBinding.unsubscribe(this.subscription);
      this.subscription = DialogItineraryNameBinding.subscribe(new LiveDataObserver(this, 26), this.getActivity());
      if (AppUtils.hasPermission(this.getContext(), "android.permission.READ_CALENDAR")) {
         this.refreshData();
      } else {
         Context context = TripHelper.getContextOf(this);
         if (context != null) {
            FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(this);
            if (fragmentManager != null) {
               AlertDialogFragment.showAlertWithTitle(4480000, context.getString(R.string.Access_Required), context.getString(R.string.Cancel), context.getString(R.string.OK), context.getString(R.string.Access_to_your_calendar_will_be_used_to_add_events_to_your_itinerary__), null, fragmentManager);
            }
         }
      }

      // Registered on every view creation, replacing the previous references. Kind 0 handles the
      // grant map and kind 1 handles the return from settings.
      this.permissionLauncher = TripHelper.registerPermissionLauncher(new AgendaDialogCallback(this, 0), this);
      this.settingsLauncher = TripHelper.registerSettingsLauncher(new AgendaDialogCallback(this, 1), this);
   }

   @Override
   public final Class getViewModelClass() {
      return CalendarListLoader.class;
   }

   @Override
   public final BaseListAdapter createAdapter(Consumer2 consumer) {
      return new ArListAdapter(consumer, 3);
   }

   @Override
   public final void accept(Object item) {
      // Items are ItemKey instances from the adapter. Only the itemId goes to the detail screen,
      // under the "_id" key.
      int itemId = ((ItemKey)item).itemId;
      long start = this.startTime;
      long end = this.endTime;
      // The child fragment manager ties the AgendaFragment to this dialog's lifecycle.
      FragmentManager fragmentManager = this.getChildFragmentManager();
      AgendaFragment fragment = new AgendaFragment();
      fragment.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
      Bundle bundle = new Bundle();
      bundle.putInt("_id", itemId);
      bundle.putLong("dtstart", start);
      bundle.putLong("dtend", end);
      fragment.setArguments(bundle);
      // The tag is Class.toString(), meaning the text "class " followed by the fully qualified
      // name.
      fragment.show(fragmentManager, AgendaFragment.class.toString());
   }
}
