/*
 * Single click listener that routes a click by actionType to one of fifteen handlers. Values 0 to
 * 13 each cast source to a specific fragment, dialog, activity or adapter, and any other value
 * treats it as a BaseBrowsePoiActivity. Most branches either show a dialog on the source's
 * fragment manager or queue a task with TaskExecutor on the IO thread; a few call straight into
 * the source. The actionType given at construction must match the runtime type of source, or the
 * cast throws ClassCastException on click.
 */
package journal6;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.AlertDialogFragment;
import app.dialog.PhotoSourceDialog;
import app.dialog.ShareOptionsDialog;
import app.guide.view.DispatchTask;
import app.guides.articles.ArticleListDialog;
import app.guides.gps.WaitingGpsTextFragment;
import app.guides.map.SafetyPoiMapFragment;
import app.guides.poi.PoiFragment;
import app.location5.LocationPermissionFlow;
import app.login2.LoginSelectionDialog;
import app.login3.BookingLoginFragment;
import app.login3.LuxeLoginFragment;
import app.notification.dialog.NotificationCenterDialog;
import app.notification.dialog.ScheduledNotificationCenterDialog;
import app.notifications.MessageListAdapter;
import app.parcel.BackgroundTask;
import app.pdf.view.PdfViewPagerFragment;
import app.prefs.UserPrefs;
import app.profile.UserProfileStatsFragment;
import app.registration.RegisterGuideDialog;
import app.support.ActionTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.ui3.SubjectDialog;
import app.util3.AnalyticsLogger2;
import app.util3.UserSessionManager;


import com.globus.avalon.guides.R;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import com.velbevik.view.map.gps.WaitingGPSFragment;
import com.velbevik.view.poi.BaseBrowsePoiActivity;
import com.velbevik.view.travel.notification.badge.BadgeNotificationTripViewFragment;
import com.velbevik.view.travel.notification.badge.BadgeNotificationViewFragment;

import guide.callbacks.GeofenceDialogHelper;

import java.io.File;

public final class ActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object source;


    /**
     * Both values are final, so one instance always takes the same branch.
     */
    public ActionClickListener(Object source, int actionType) {
        this.actionType = actionType;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        switch (actionType) {
            // Opens the photo source chooser in NoteEditDialog's child fragment manager, making it
            // a child of the note dialog.
            case 0:
                NoteEditDialog noteEditDialog = (NoteEditDialog) source;
                PhotoSourceDialog.show5(false, noteEditDialog.getChildFragmentManager());
                return;
            case 1:
                UserProfileStatsFragment profileStatsFragment = (UserProfileStatsFragment) source;

                // Logged-in users get the share dialog as a child of the profile fragment;
                // everyone else gets the login choice on the host fragment manager instead.
                if (UserSessionManager.isLoggedIn(profileStatsFragment.getContext())) {
                    FragmentManager childFragmentManager = profileStatsFragment.getChildFragmentManager();
                    ShareOptionsDialog shareOptionsDialog = new ShareOptionsDialog();
                    int i = -111;
                    shareOptionsDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                    Bundle arguments = new Bundle();
                    // -111 is stored under facebook-session as the dialog's only argument.
                    arguments.putInt("facebook-session", i);
                    shareOptionsDialog.setArguments(arguments);
                    shareOptionsDialog.show(childFragmentManager, ShareOptionsDialog.class.toString());
                } else {
                    int i2 = 54;
                    FragmentManager hostFragmentManager = profileStatsFragment.getFragmentManagerSafe();
                    LoginSelectionDialog.showDialog(i2, 54, hostFragmentManager);
                }
                return;
            case 2:
                PdfViewPagerFragment pdfFragment = (PdfViewPagerFragment) source;

                // Hide the error view, delete the stored file and download it again
                pdfFragment.binding.errorBinding.getRoot().setVisibility(View.GONE);
                // The stored copy is removed before the retry, so the download starts from
                // nothing. The path is path + "/" + fileName.
                new File(pdfFragment.pdfArguments.path + "/" + pdfFragment.pdfArguments.fileName).delete();
                pdfFragment.loadDocument();
                // Logged as, for example, "re-download:guide.pdf" after the reload has been
                // started.
                String reDownloadEvent = "re-download:" + pdfFragment.pdfArguments.fileName;
                AnalyticsLogger2.logActivityView(pdfFragment.getContext(), reDownloadEvent);
                return;
            case 3:
                // Cases 3 and 4 differ only in the dialog class: each opens a notification center
                // as a child of the badge fragment, with the top-toolbar theme and an empty
                // argument bundle.
                BadgeNotificationTripViewFragment tripFragment = (BadgeNotificationTripViewFragment) source;

                FragmentManager childFragmentManager2 = tripFragment.getChildFragmentManager();
                ScheduledNotificationCenterDialog notificationDialog = new ScheduledNotificationCenterDialog();
                notificationDialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
                Bundle arguments2 = new Bundle();
                notificationDialog.setArguments(arguments2);
                notificationDialog.show(childFragmentManager2, ScheduledNotificationCenterDialog.class.toString());
                return;
            case 4:
                BadgeNotificationViewFragment notificationFragment = (BadgeNotificationViewFragment) source;

                FragmentManager childFragmentManager3 = notificationFragment.getChildFragmentManager();
                NotificationCenterDialog notificationCenterDialog = new NotificationCenterDialog();
                notificationCenterDialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
                Bundle arguments3 = new Bundle();
                notificationCenterDialog.setArguments(arguments3);
                notificationCenterDialog.show(childFragmentManager3, NotificationCenterDialog.class.toString());
                return;
            case 5:
                BookingLoginFragment bookingLoginFragment = (BookingLoginFragment) source;

                // The help alert is shown only when both a context and a fragment manager are
                // available; otherwise the click does nothing. Its strings are resolved from that
                // context.
                Context context = TripHelper.getContextOrNull(bookingLoginFragment);
                if (context != null) {
                    FragmentManager loginFragmentManager = TripHelper.getFragmentManagerOrNull(bookingLoginFragment);
                    if (loginFragmentManager != null) {
                        AlertDialogFragment.showAlertWithTitle(58000, context.getString(R.string.Looking_for_app_or_login_help__),
                                context.getString(R.string.Contact_us), context.getString(R.string.OK),
                                context.getString(R.string.To_login__use_your_name_and_reservation_number___Access_to_your_trip_is_approximately_one_month_prior_to_your_departure_date___Any_other_issues__please_contact_us__),
                                null, loginFragmentManager);
                    }
                }
                return;
            case 6:
                LuxeLoginFragment loginFragment = (LuxeLoginFragment) source;

                // This branch uses the host fragment manager and tags the dialog with getName().
                // That name lacks the "class " prefix that toString() gives the other dialog tags,
                // so lookups by tag must use the matching form.
                FragmentManager childFragmentManager6 = loginFragment.getFragmentManagerSafe();
                RegisterGuideDialog registerGuideDialog = new RegisterGuideDialog();
                registerGuideDialog.setStyle(0, R.style.m_theme_launcher_top_none_bottom_none);
                Bundle arguments6 = new Bundle();
                registerGuideDialog.setArguments(arguments6);
                registerGuideDialog.show(childFragmentManager6, RegisterGuideDialog.class.getName());
                return;
            // Cases 7, 9 and 11 hand the click straight to the source; case 11 treats it as a back
            // press.
            case 7:
                ((ItineraryMapActivity) source).onActionButtonClick();
                return;
            case 8:
                WaitingGPSFragment waitingGPSFragment = (WaitingGPSFragment) source;

                app.storage.PreferenceStore userPrefs = UserPrefs.getInstance(waitingGPSFragment.getContext());
                // Besides the listed cycle, any stored value other than 801 or 2 also moves to
                // 801.
                int i11 = userPrefs.getInt(739, "GPS_MODE");
                int gPSPrefs = 2;
                // Cycle the GPS mode: 801 -> 2 -> 739 -> 801
                if (i11 != 801) {
                    if (i11 == 2) {
                        gPSPrefs = 739;
                    } else {
                        gPSPrefs = 801;
                    }
                }
                // The new mode is saved before the status view is updated, so the stored value and
                // the view agree.
                userPrefs.putInt(gPSPrefs, "GPS_MODE");
                waitingGPSFragment.updateStatusView(gPSPrefs);
                // The text-only variant just records and displays the mode. Other variants also
                // start the permission flow with the dialog for the new mode; for example, a
                // stored 2 becomes 739 and uses modeDialogB.
                if (!(waitingGPSFragment instanceof WaitingGpsTextFragment)) {
                    if (gPSPrefs == 739) {
                        LocationPermissionFlow.requestStart(waitingGPSFragment.modeDialogB, waitingGPSFragment);
                    } else if (gPSPrefs == 801) {
                        LocationPermissionFlow.requestStart(waitingGPSFragment.modeDialogC, waitingGPSFragment);
                    } else {
                        // Only the mode-2 branch sets fallbackMode, and nothing here clears it
                        // again.
                        waitingGPSFragment.fallbackMode = true;
                        LocationPermissionFlow.requestStart(waitingGPSFragment.modeDialogA, waitingGPSFragment);
                    }
                }
                return;
            case 9:
                ((SafetyPoiMapFragment) source).onActionClick();
                return;
            case 10:
                SubjectDialog subjectDialog = (SubjectDialog) source;

                // The subject dialog's work runs off the main thread as DispatchTask 13.
                TaskExecutor.runOnIoThread(new DispatchTask(subjectDialog, 13));
                return;
            case 11:
                ((ArticleListDialog) source).lifecycleCallback.handleOnBackPressed();
                return;
            case 12:
                MessageListAdapter messageListAdapter = (MessageListAdapter) source;

                // The adapter's secondary object must be a GeofenceDialogHelper; its fragment's
                // activity is passed to the IO task.
                FragmentActivity tripHelper = ((GeofenceDialogHelper)messageListAdapter.secondary).fragment.getActivity();
                TaskExecutor.runOnIoThread(new ActionTask(8, tripHelper));
                return;
            case 13:
                PoiFragment poiFragment = (PoiFragment) source;

                // Only POIs with an id of 0 or more dispatch the task; an id of -1 or below makes
                // the click a no-op.
                if (poiFragment.poi.id > -1) {
                    TaskExecutor.runOnIoThread(new DispatchTask(poiFragment, 14));
                    return;
                }
                return;
            // Covers every actionType outside 0 to 13.
            default:
                ((BaseBrowsePoiActivity) source).onHandleOnBackPressed();
        }
    }
}
