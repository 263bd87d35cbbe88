/*
 * Shows a map inside a dialog by hosting a child fragment in map_fragment_container of the
 * inflated layout. On view creation it reuses a child already tagged CURRENT_FRAGMENT_MAP. When
 * there is none, it builds one of two map fragment types, chosen by a stored flag, and hands it
 * this dialog's arguments. It then adds or shows that child and runs the transaction at once.
 */
package app.itinerary4;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialogFragment;
import app.guides.map.SafetyPoiMapFragment;
import app.guides.map.SafetyPoiMapProvider;
import app.util3.AppSettings;

import com.globus.avalon.guides.R;

public class ItineraryMapDialogFragment extends BaseDialogFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cruise_itinerary_map_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment frag = fm.findFragmentByTag("CURRENT_FRAGMENT_MAP");

        // Only a missing tagged child gets a new instance, so a child the manager already holds is
        // reused instead of being added twice.
        if (frag == null) {
            boolean useNewMap = AppSettings.loadFlag(getContext());
            frag = useNewMap ? new SafetyPoiMapFragment() : new SafetyPoiMapProvider();
            frag.setArguments(getArguments());
        }

        if (frag.isAdded()) {
            ft.show(frag);
        } else {
            ft.add(R.id.map_fragment_container, frag, "CURRENT_FRAGMENT_MAP");
        }
        ft.commit();
        // Executes the commit synchronously, so the map child is attached before this method
        // returns.
        fm.executePendingTransactions();
    }
}
