/*
 * A single click listener class that serves three actions, chosen by the mode given at
 * construction. Mode 0 turns geofencing on through the helper. Mode 1 opens the guide download
 * dialog after a chain of checks. Any other mode opens the app settings screen. The helper's
 * fragment supplies the context, activity and fragment manager for every action.
 */
package app.guides.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import guide.callbacks.GeofenceDialogHelper;
import app.dialog.UpgradePopupFragment;
import app.support.TripHelper;
import app.guide.sync2.GuideDownloadDialog;
import util.AppUtils;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.workers.BaseWorker;

public final class GuideClickListener implements View.OnClickListener
{
    public final GeofenceDialogHelper owner;

    @Override
    public final void onClick(final View view)
    {
        switch (this.mode)
        {
        case 0:
            if (null != owner)
            {
                // With a null owner, mode 0 does nothing.
                owner.onToggleGeofence(true);
            }
            break;
        case 1:
            final GeofenceDialogHelper geofenceDialogHelper = this.owner;
            if (null != geofenceDialogHelper)
            {
                final Fragment frag = geofenceDialogHelper.fragment;
                // Stops when the network check fails; the not-connected string resource is passed
                // to that check.
                if (!d_2.checkNetworkAvailable(R.string.You_are_not_connected_to_the_Internet, frag))
                {
                    return;
                }

                // Any upgrade popup is dismissed before the download flow continues.
                UpgradePopupFragment.dismissIfShowing(frag);

                final Context context = frag.getContext();
                // While background work is pending, only a wait message is shown and no dialog
                // opens.
                if (BaseWorker.hasPendingWork(context, false))
                {
                    final FragmentActivity activity = frag.getActivity();
                    d_2.showResourceMessage(R.string.Please_wait_while_the_app_downloads_the_travel_content_for_100_POURCENT__offline_access__, activity);
                }
                else
                {
                    if (TripHelper.isFragmentUnavailable(frag))
                    {
                        return;
                    }

                    // The dialog opens only when the free-space check passes; otherwise the click
                    // ends here.
                    if (AppUtils.checkFreeSpace(frag))
                    {
                        // The child fragment manager nests the dialog inside the helper's
                        // fragment.
                        final FragmentManager fragmentManager = frag.getChildFragmentManager();
                        final GuideDownloadDialog fragment = new GuideDownloadDialog();
                        fragment.setStyle(
                            0,
                            R.style.MtripAlertDialogStyle_translucent);
                        fragment.setArguments(new Bundle());
                        fragment.show(
                            fragmentManager,
                            GuideDownloadDialog.class.toString());
                    }
                }
            }
            break;
        default:
            // Any mode other than 0 or 1 needs a non-null owner whose fragment's activity is a
            // BaseActivity.
            AppUtils.openAppSettings((BaseActivity) this.owner.fragment.getActivity());
            break;
        }
    }

    public final int mode;

    public GuideClickListener(final GeofenceDialogHelper owner, final int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }
}
