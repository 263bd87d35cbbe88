/*
 * Shows the share-trip-link dialog with a translucent style and a facebook-session argument, and
 * registers a child fragment listener when the dialog is created.
 */
package app.journal3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

public class ShareTripLinkDialog extends BaseAlertDialogFragment {
    public static void showDialog(FragmentManager fragmentManager) {
        ShareTripLinkDialog shareTripLinkDialog = new ShareTripLinkDialog();
        shareTripLinkDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle bundle = new Bundle();
        // The argument is stored before show, so it is already in getArguments when the fragment
        // is created.
        bundle.putInt("facebook-session", -111);
        shareTripLinkDialog.setArguments(bundle);
        shareTripLinkDialog.show(fragmentManager, ShareTripLinkDialog.class.toString());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration runs after super.onCreate, so TripHelper receives a fragment that is
        // already created.
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_share_trip_link_dialog, viewGroup, false);
    }
}
