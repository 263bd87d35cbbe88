package app.sheet;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.segment.item.AddTripItemFragment;

import app.dialog.DialogLauncher;

/**
 * Dialog holding the form of a restaurant, activity or meeting of the trip.
 */
public class SheetLauncher extends DialogLauncher {

    /** Opens the form for an item of the given type; editMode with the data (JSON text) of the item edited. */
    public static void show(FragmentManager fragmentManager, String type, String data, boolean editMode) {
        SheetLauncher dialog = new SheetLauncher();
        dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        Bundle args = new Bundle();
        args.putString("NETWORK_3G_PING_SPEED_ID", type);
        args.putString("KY_DATA", data);
        args.putBoolean("is_edit_mode", editMode);
        dialog.setArguments(args);
        dialog.show(fragmentManager, SheetLauncher.class.toString());
    }

    @Override
    public Fragment createForm() {
        return new AddTripItemFragment();
    }
}
