/*
 * Dialog listing the share options built by getDataList. Selecting an option acts according to its
 * type. Location shares a fresh cached fix or starts the permission flow, whose callbacks with id
 * 727 show and hide a waiting dialog and then share. Itinerary runs TripShareTask on the IO
 * thread. Flight status opens InvitationDialogFragment. textOnly, read in onCreate, chooses plain
 * text or HTML for the location message.
 */
package app.ui.share;

import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TripRole;

import app.database.TripDatabase;
import app.guide.TaltaNixState;
import app.guide.subject.SubjectViewHolder;
import app.jobs.TripShareTask;
import app.list2.LocationDialogFragment;
import app.location3.LocationCache;
import app.location5.LocationPermissionFlow;
import app.location5.LocationPermissionListener;
import app.map.util.CameraHelper;
import app.schedule2.WebUtils;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.ui.InvitationDialogFragment;
import app.ui.action.ActionTask;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;
import app.voyage.VoyageDao;
import app.waiting.ui.WaitingDialog;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import accessibility.AccessibilityActionArgs;

public class ShareTravelDialogFragment extends LocationDialogFragment<ShareOptionItem> {
    /**
     * Read once from arguments in onCreate, while mailOnly is read each time an option is
     * selected.
     */
    public boolean textOnly;

    public static void showDialog(boolean emailOnly, boolean textOnly, FragmentManager fragmentManager) {
        ShareTravelDialogFragment fragment = new ShareTravelDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
        Bundle bundle = new Bundle();
        bundle.putBoolean("mailOnly", emailOnly);
        bundle.putBoolean("textOnly", textOnly);
        fragment.setArguments(bundle);
        fragment.show(fragmentManager, ShareTravelDialogFragment.class.toString());
    }

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 consumer) {
        return new SubjectViewHolder(3, TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item), consumer);
    }

    @Override
    public final LocationPermissionListener createLocationConfig() {
        // ActionTask with kind 9 receives the location permission events.
        return new ActionTask(this, 9);
    }

    @Override
    public final void onItemSelected(DiffItem dif) {
        final String type = ((ShareOptionItem) dif).type;
        if (LOC_TYPE.equals(type)) {
            AnalyticsLogger2.logActivityView(getContext(), "ShareTravelInfo-loc");
            final Location freshLocation = LocationCache.instance.getFreshLocation();
            if (freshLocation != null) {
                shareLocation(freshLocation);
            } else {
                // Without a fresh fix, the result arrives later through onLocationReceived.
                LocationPermissionFlow.requestStart(locationHelper, this);
            }
        } else if (SHARE_TYPE.equals(type)) {
            AnalyticsLogger2.logActivityView(getContext(), "ShareTravelInfo-trip");
            final boolean emailOnly = TripHelper.getBooleanOrFalse(getArguments(), "mailOnly");

            final boolean textOnly = this.textOnly;
            final FragmentActivity activity = getActivity();
            // The task runs only when the activity is available, but the dialog closes in either
            // case.
            if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                TaskExecutor.runOnIoThread(new TripShareTask(activity, textOnly, emailOnly));
            }
            dismiss();
        } else if (SHARE_FLIGHT_STATUS_TYPE.equals(type)) {
            // The invitation dialog is shown on the safe fragment manager before this dialog is
            // dismissed.
            final FragmentManager fragmentManager = getFragmentManagerSafe();
            final InvitationDialogFragment invitationDialog = new InvitationDialogFragment();
            invitationDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.m_theme_top_toolbar_bottom_none);
            invitationDialog.setArguments(new Bundle());
            invitationDialog.show(fragmentManager, InvitationDialogFragment.class.toString());
            dismiss();
        }
    }

    public final void shareLocation(Location location) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            if (textOnly) {
                emailIntent.setType("text/plain");
                // Plain text is the label, a blank line, then the map URL. HTML joins the label
                // and a link with a line break and converts the result to a spanned string.
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.My_current_location_tow_points_) + "\n\n" + CameraHelper.buildMapUrl(location));
            } else {
                emailIntent.setType("text/html");
                emailIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.htmlToSpanned(getString(R.string.My_current_location_tow_points_) + "<br>"
                        + WebUtils.link(CameraHelper.buildMapUrl(location))));
            }
            AccessibilityActionArgs.startChooser(emailIntent, getActivity());
            dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public final List<ShareOptionItem> getDataList() {
        ArrayList<ShareOptionItem> data = new ArrayList<>();
        // The location option is always present and always first, with id 1.
        data.add(new ShareOptionItem(1, LOC_TYPE, getString(R.string.Share_your_location)));

        TaltaNixState state = null;
        TripDatabase preferences = getPreferences();
        try (Cursor cr = VoyageDao.queryFlightShareStatus(preferences)) {
            if (cr != null && cr.moveToFirst()) {
                state = VoyageDao.readFlightShareInfo(cr, preferences.context);
            }
        } catch (Throwable e) {
            // A failed query leaves state null, so only the location option is offered.
            state = null;
        }

        // Ids run on from 2. With an owner name and an ongoing unlocked flight status, the ids are
        // 1, 2 and 3. Without the owner name, flight status takes 2.
        int index = 2;
        if (state != null && !AppUtils.isBlank(state.ownerName)) {
            data.add(new ShareOptionItem(index++, SHARE_TYPE, getString(R.string.Share_your_itinerary_page)));
        }

        // Flight status needs an end date that has not ended and a trip id that is not locked.
        if (state != null && state.endDate != null && !state.hasEnded() && !TripRole.isLocked(state.tripId2)) {
            data.add(new ShareOptionItem(index, SHARE_FLIGHT_STATUS_TYPE, state.endDate.name));
        }
        return data;
    }

    private static final String LOC_TYPE = "LOC_TYPE";
    private static final String SHARE_TYPE = "SHARE_TYPE";
    private static final String SHARE_FLIGHT_STATUS_TYPE = "SHARE_FLIGHT_STATUS_TYPE";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textOnly = TripHelper.getBooleanOrFalse(getArguments(), "textOnly");
    }

    @Override
    public final void onLocationReceived(int id, Location location) {
        // Only requests with id 727 are handled; other ids are ignored.
        if (id == 727) {
            shareLocation(location);
        }
    }

    @Override
    public final void onLocationWaitingStart(int id) {
        if (id == 727) {
            WaitingDialog.showDialogForType(59600, this);
        }
    }

    @Override
    public final void onLocationWaitingEnd(int id) {
        if (id == 727) {
            WaitingDialog.removeExistingDialog(this);
        }
    }
}
