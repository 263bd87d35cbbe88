/*
 * Swaps in map-specific layouts for the transport mode picker, chosen by the hasStName setting;
 * the inherited onViewCreated still wires the buttons.
 */
package app.transport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.globus.avalon.guides.R;

import app.util3.AppSettings;

public class MapModeFragment extends TransportModeFragment {
    @Override // app.transport.TransportModeFragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's onViewCreated uses walkBtn without a null check, so both layouts must
        // contain it.
        boolean hasMetro = AppSettings.getInstance(getContext()).hasStName;
        if (hasMetro) {
            return layoutInflater.inflate(R.layout.transport_mode_view_fragment_map, container, false);
        }

        return layoutInflater.inflate(R.layout.transport_mode_view_fragment_no_metro_map, container, false);
    }
}
