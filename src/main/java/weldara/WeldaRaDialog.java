/*
 * Dialog fragment that registers itself through TripHelper's child-fragment listener on creation
 * and shows the full-screen picture layout as its view.
 */
package weldara;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseAlertDialogFragment;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

public class WeldaRaDialog extends BaseAlertDialogFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.picture_full_screen_dialog, container, false);
    }
}
