/*
 * Shows a coordinate in a dialog that hosts one map fragment. showLocation packs the coordinate,
 * title, marker flag and ping values into the arguments and shows the dialog. In onViewCreated the
 * "KY_IS_O_M" flag chooses the path. showLocation always sets that flag to true, so dialogs opened
 * through it go straight to the Google map fragment. Otherwise BaseMapViewActivity.deliverCached
 * is called with a listener that wraps this dialog. showMapFragment reuses a child fragment tagged
 * "CURRENT_FRAGMENT_MAP" when one exists, so repeated calls do not stack a second map.
 */
package map;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialogFragment;
import app.map3.GoogleLocatePositionFragment;
import app.map3.MapLocatePositionFragment;
import app.support.TripHelper;

import com.globus.avalon.guides.R;
import com.velbevik.view.map.BaseMapViewActivity;

/**
 * Dialog fragment showing a given position on a map.
 */
public class LocatePositionDialog extends BaseDialogFragment
{
    /**
     * Only onViewCreated reads the arguments directly, but showMapFragment hands the same Bundle
     * to a new map fragment, so every key set here also reaches that fragment.
     */
    public static void showLocation(double lat, double lng, String title, boolean showIndicationMarker,
                                    boolean ping, String pingResult, FragmentManager supportFM)
    {
        LocatePositionDialog dialog = new LocatePositionDialog();
        dialog.setStyle(STYLE_NORMAL, R.style.m_theme_top_none_bottom_none);

        Bundle b = new Bundle();
        b.putDouble("center_latitude_key", lat);
        b.putDouble("center_longitude_key", lng);

        // Of these three flags, only "KY_IS_O_M" is read in this class.
        b.putBoolean("KY_IS_O_M_MM_J", true);
        b.putBoolean("KY_IS_O_M_MM", true);
        b.putBoolean("KY_IS_O_M", true);

        b.putString("title_key", title);
        b.putBoolean("NETWORK_3G_PING_SPEED_ID2", ping);
        b.putString("NETWORK_3G_PING_SPEED_ID", pingResult);

        b.putBoolean("show_indication_marker", showIndicationMarker);
        dialog.setArguments(b);

        // The string form of the class serves as the fragment tag.
        dialog.show(supportFM, LocatePositionDialog.class.toString());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                                                android.os.Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.locate_position_on_map_fragment, container, false);
    }

    @Override
    public final void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // show Location on: Google Map or Custom Map:
        final boolean isOnline = TripHelper.getBooleanOrFalse(getArguments(), "KY_IS_O_M");
        if (isOnline)
            showMapFragment(true);
        else
        {
            BaseMapViewActivity.deliverCached(
              new com.google.firebase.remoteconfig.internal.MultiScreenListener(this, 18),
                                              getContext());
        }
    }

    public final void showMapFragment(final boolean google)
    {
        // Returns before any child transaction is started when TripHelper reports the fragment
        // unavailable.
        if (TripHelper.isFragmentUnavailable(this)) return;

        FragmentManager childFragMngr = getChildFragmentManager();
        Fragment mapFragment = childFragMngr.findFragmentByTag("CURRENT_FRAGMENT_MAP");
        // Only a newly created fragment gets this dialog's arguments. One found by tag keeps the
        // arguments it already has.
        if (mapFragment == null)  // add new map fragment
        {
            if (google) mapFragment = new GoogleLocatePositionFragment();
            else mapFragment = new MapLocatePositionFragment();
            mapFragment.setArguments(getArguments());
        }

        // show the fragment if already added, otherwise add it:
        final FragmentTransaction ft = childFragMngr.beginTransaction();
        // An attached fragment is only shown, so it is never added a second time under the same
        // tag.
        if (mapFragment.isAdded()) ft.show(mapFragment);
        else ft.add(R.id.map_fragment_container, mapFragment, "CURRENT_FRAGMENT_MAP");
        ft.commit();
        // Runs the commit at once, so a later findFragmentByTag in the same call chain finds the
        // map fragment.
        childFragMngr.executePendingTransactions();
    }
}
