/*
 * Dialog for geofence notification settings: a list of geofence subjects read from the database, a
 * tracking radius seek bar kept in user preferences, and a save button. onCreateView builds the
 * binding that onViewCreated, the location waiting callbacks and onDestroy share. Save starts the
 * location permission flow. When location request 728 arrives, the geofence is marked active, a
 * unique POI geofence worker is enqueued, the activity view model is refreshed and the dialog
 * closes. Tapping a row runs GuideTask code 25 on the IO thread.
 */
package app.geofence.settings;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.SquareIconTextView;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.location.POIGeofenceLocationWorker;

import app.list2.LocationDialogFragment;

import androidx.work.WorkManager;
import androidx.work.ExistingWorkPolicy;
import java.util.ArrayList;
import java.util.List;

import app.util3.GeoUtils;
import app.util3.AnalyticsLogger2;

import app.dispatch6.MultiRoleAdapter;

import ui.listadapter.DiffItem;
import ui.listadapter.Consumer2;

import app.poi2.GuideSubjectItem;

import app.guide.sync.GuideSyncHelper;


import app.ui.item.TransportItemViewHolder;

import app.ui.action.ActionTask;

import app.location5.LocationPermissionListener;

import app.viewmodel.ContextViewModelFactory;

import app.support.TripHelper;

import app.task.TaskExecutor;

import ui.viewholder.BaseViewHolder;

import ui.guidemap.GeofenceSettingsBinding;

import app.prefs.UserPrefs;

import app.dialog.GuideTask;

public class GeofenceSettingsDialogFragment extends LocationDialogFragment<GeofenceItem> {
   public GeofenceSettingsBinding binding;

   @Override
   public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 binder) {
      return new TransportItemViewHolder(1, TripHelper.inflateViewInGroup(parent, R.layout.geofence_notification_settings_item), binder);
   }

   @Override
   public final void onItemSelected(DiffItem diffItem) {
      GeofenceItem item = (GeofenceItem)diffItem;
      TaskExecutor.runOnIoThread(new app.guide.task.GuideTask(this, item, 25));
   }

   @Override
   public final int getLocationTimeout() {
      return 2450000;
   }

   @Override
   public final LocationPermissionListener createLocationConfig() {
      return new ActionTask(this, 8);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.geofence_notification_settings, container, false);
      int id = R.id.saveBtn;
      ButtonBaseStyle saveBtn = (ButtonBaseStyle)GuideSyncHelper.findViewByIdRecursive(view, id);
      // Any failed root-level lookup leaves this block and reaches the final throw with id set to
      // the missing view; a missing top bar reports top_bar_layout, and a missing waiting button
      // breaks out with waitingValidationBtn.
      missingView: {
         if (saveBtn != null) {
            id = R.id.top_bar_layout;
            FrameLayout topLayout = (FrameLayout)GuideSyncHelper.findViewByIdRecursive(view, id);
            if (topLayout != null) {
               id = R.id.trackRangeLL;
               View trackRangeView = GuideSyncHelper.findViewByIdRecursive(view, id);
               if (trackRangeView != null) {
                  // Views of the included track range layout are reported against that layout
                  int childId = R.id.itemName;
                  if ((TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(trackRangeView, childId) != null) {
                     childId = R.id.itemSB;
                     SeekBar seekBar = (SeekBar)GuideSyncHelper.findViewByIdRecursive(trackRangeView, childId);
                     if (seekBar != null) {
                        childId = R.id.squareIconTextView;
                        if ((SquareIconTextView) GuideSyncHelper.findViewByIdRecursive(trackRangeView, childId) != null) {
                           childId = R.id.squareIconTextView2;
                           if ((SquareIconTextView)GuideSyncHelper.findViewByIdRecursive(trackRangeView, childId) != null) {
                              childId = R.id.topSpace;
                              if ((Space)GuideSyncHelper.findViewByIdRecursive(trackRangeView, childId) != null) {
                                 childId = R.id.trackBarrier;
                                 if ((Barrier)GuideSyncHelper.findViewByIdRecursive(trackRangeView, childId) != null) {
                                    ConstraintLayout trackConstraintLayout = (ConstraintLayout)trackRangeView;
                                    // The seek bar is wrapped together with its constraint layout;
                                    // onViewCreated reads it back as the adapter's secondary view.
                                    MultiRoleAdapter trackRangeBinding = new MultiRoleAdapter(trackConstraintLayout, seekBar, false, 26);
                                    id = R.id.waitingValidationBtn;
                                    WaitingButton waitingButton = (WaitingButton)GuideSyncHelper.findViewByIdRecursive(view, id);
                                    if (waitingButton != null) {
                                       this.binding = new GeofenceSettingsBinding((LinearLayout)view, saveBtn, topLayout, trackRangeBinding, waitingButton);
                                       return view;
                                    }
                                    break missingView;
                                 }
                              }
                           }
                        }
                     }
                  }

                  // Reached when any check inside the track range layout fails; childId still
                  // holds the failed id, for example itemSB when the seek bar is missing.
                  String resourceName = trackRangeView.getResources().getResourceName(childId);
                  throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
               }
            }
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      // onViewCreated and the waiting callbacks read the binding, so they depend on running
      // between onCreateView and this point.
      this.binding = null;
   }

   @Override
   public final void onLocationReceived(int id, Location location) {
      // Only request 728 activates the geofence; any other id is ignored and the dialog stays
      // open.
      if (id == 728) {
         AnalyticsLogger2.logUserAction(this.getContext(), "Actived geofence");
         FragmentActivity activity = this.getActivity();
         UserPrefs.getInstance(activity).putBoolean("IS_GEOFENCE_ACTIVATED", true);
         // KEEP leaves already enqueued or running work with the same unique name in place and
         // drops this request, so repeated saves don't stack workers.
         WorkManager.getInstance(activity).enqueueUniqueWork(BaseWorker.getUniqueWorkName(activity, POIGeofenceLocationWorker.class, " "), ExistingWorkPolicy.KEEP, BaseWorker.buildWorkRequest(1268941, false, POIGeofenceLocationWorker.class, null));
         ContextViewModelFactory viewModel = (ContextViewModelFactory) TripHelper.getViewModelForActivity(ContextViewModelFactory.class, this.getActivity());
         viewModel.refresh();
         this.dismiss();
      }
   }

   /**
    * Ends the loading state on the waiting button once the location wait is over; paired with
    * onLocationWaitingStart.
    */
   @Override
   public final void onLocationWaitingEnd(int requestCode) {
      ((WaitingButton)this.binding.waitingButton).hideLoading();
   }

   /**
    * Shows loading on the waiting button while a location is awaited.
    */
   @Override
   public final void onLocationWaitingStart(int requestCode) {
      ((WaitingButton)this.binding.waitingButton).showLoading();
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      BaseInAppActivity.setupTopMarginOnly((FrameLayout)this.binding.topBarLayout);
      // Back uses action 0, which dismisses; save uses action 1, which starts the location
      // permission flow.
      view.findViewById(R.id.backBtn).setOnClickListener(new GeofenceDialogClickListener(this, 0));
      ((ButtonBaseStyle)this.binding.saveBtn).setOnClickListener(new GeofenceDialogClickListener(this, 1));
      Context context = this.getContext();
      TextView label = (TextView)view.findViewById(R.id.itemName);
      // The radius is stored as a float with 500 as the default and truncated to int for the bar:
      // 512.9 becomes 512.
      float progress = UserPrefs.getInstance(context).getFloat("GEOFENCE_RADIUS_KEY", 500.0F);
      int radius = (int)progress;
      boolean metric = UserPrefs.isMetricDistanceUnit(context);
      // The label shows the stored radius in metric or non-metric units; the seek bar set below
      // caps at 1000, and SeekBar clamps a larger stored value to that.
      label.setText(this.getString(R.string.Tracking_Radius) + ": " + GeoUtils.formatDistance(radius, metric, context));
      ((SeekBar)((MultiRoleAdapter)this.binding.trackRangeBinding).secondary).setMax(1000);
      ((SeekBar)((MultiRoleAdapter)this.binding.trackRangeBinding).secondary).setProgress(radius);
      ((SeekBar)((MultiRoleAdapter)this.binding.trackRangeBinding).secondary).setOnSeekBarChangeListener(new RadiusSeekBarListener(this, label, metric, context));
      // Runs the same disk task, code 24, that the radius listener runs when a drag ends.
      TaskExecutor.runOnDiskThread(new GuideTask(this, 24));
      AnalyticsLogger2.logActivityView(context, "Geofence setting");
   }

   @Override
   public final List<GeofenceItem> getDataList() {
      ArrayList<GeofenceItem> list = new ArrayList();

      try {
         Cursor cursor = GuideSubjectItem.queryageofenceScreenItems(this.getDatabase());
         try {
            while (cursor != null && cursor.moveToNext()) {
               int subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
               // Only subject ids from 1 to 899999 become rows; others are skipped.
               if (subjectId < 900000 && subjectId >= 1) {
                  GeofenceItem item = new GeofenceItem(subjectId);

                  // Active only when the column is exactly 1.
                  item.active = g_2.H("ZAGEOFENCEACTIVE", cursor) == 1;

                  // Position is the cursor row index, which also counts skipped rows: if row 0 is
                  // skipped, the first item gets position 1.
                  item.position = cursor.getPosition();
                  item.translation = g_2.L("ZSUBJECT_TRANSLATION", cursor);

                  list.add(item);
               }
            }
         } catch (Throwable error) {
            // On failure the cursor is closed, any close failure is attached as suppressed, and
            // the error is rethrown to the outer catch; throwables that are not Exceptions leave
            // the method.
            try {
               cursor.close();
            } catch (Throwable closeError) {
               error.addSuppressed(closeError);
            }
            throw error;
         }
         // On the normal path the cursor is closed after all rows are read.
         if(cursor != null) {
            cursor.close();
         }
      } catch (Exception e) {
         Log.e("GeofenceSettings", "Failed to load geofence subjects", e);
      }
      return list;
   }
}
