/*
 * Routes the results of the calendar-permission and app-settings launchers back to an
 * AgendaListDialog, choosing the behaviour by the kind fixed at construction. Kind 0 receives the
 * permission grant map: if every grant is true the list is reloaded, otherwise an alert offers the
 * Settings route. Any other kind runs after returning from settings, checks READ_CALENDAR again,
 * and then either reloads or closes the dialog.
 */
package app.agenda;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.dialog.AlertDialogFragment;
import app.dialog.ViewModelDialog;

import com.globus.avalon.guides.R;

import app.support.TripHelper;

import result.Callback2;

import java.util.Map;

import app.util3.AppUtils;

public final class AgendaDialogCallback implements Callback2 {
   public final int kind;
   public final AgendaListDialog dialog;

   public AgendaDialogCallback(AgendaListDialog dialog, int kind) {
      this.kind = kind;
      this.dialog = dialog;
   }

   @Override
   public final void onResult(Object result) {
      switch(this.kind) {
      case 0:
         Map grants = (Map)result;
         ViewModelDialog viewModelDialog = this.dialog;
         // The map is left unchecked and cast on trust, so a result of any other type throws a
         // ClassCastException here.
         if (AppUtils.allValuesTrue(grants)) {
            viewModelDialog.refreshData();
         } else {
            Context context = TripHelper.getContextOf(viewModelDialog);
            if (context != null) {
               FragmentManager fragmentManager = TripHelper.getFragmentManagerOf(viewModelDialog);
               if (fragmentManager != null) {
                  // Request code 4490000 is the one AgendaListDialog.onPositiveBtnClick maps to
                  // opening app settings. The alert is skipped silently when the dialog has no
                  // context or fragment manager.
                  AlertDialogFragment.showAlertWithTitle(4490000, context.getString(R.string.Action_Required), context.getString(R.string.Cancel), context.getString(R.string.Settings), com.google.android.gms.maps.model.a_2.j(context.getString(R.string.Please_activate__Calendar__for_STRING_in_your_device_permissions__, new Object[]{context.getString(R.string.app_icon_name)}), "\n\n", context.getString(R.string.The_app_has_not_been_granted_access_to_your_calendar___Please_select_the__Settings__button_to_grant_access___)), null, fragmentManager);
               }
            }
         }
         return;

      default:
         AgendaListDialog listDialog = this.dialog;
         if (AppUtils.hasPermission(listDialog.getContext(), "android.permission.READ_CALENDAR")) {
            listDialog.refreshData();
         } else {
            // Without the permission the list cannot be loaded, so the dialog closes rather than
            // staying empty.
            listDialog.dismiss();
         }

      }
   }
}
