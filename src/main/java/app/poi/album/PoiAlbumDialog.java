/*
 * Alert dialog fragment that registers itself through TripHelper.registerChildFragmentListener
 * when created and shows the poi_album_dialog layout.
 */
package app.poi.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseAlertDialogFragment;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

public class PoiAlbumDialog extends BaseAlertDialogFragment {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the returned view is attached by the fragment framework.
        return layoutInflater.inflate(R.layout.poi_album_dialog, viewGroup, false);
    }
}
