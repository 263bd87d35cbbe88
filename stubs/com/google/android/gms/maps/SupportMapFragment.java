// Stand-in for play-services-maps' SupportMapFragment, whose map view loads Google's renderer from
// Google Play services (not there under Robolectric). It shows a plain frame and hands the app a
// real GoogleMap over the plain delegate of PlainMapState, which keeps what the app sets.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private PlainMapState state;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Delivers the map on the main thread, as the library does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap map = getPlainMapState().map;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** What the app has set on this fragment's map (camera, markers, polylines, listeners). */
    public PlainMapState getPlainMapState() {
        if (state == null) state = new PlainMapState();
        return state;
    }
}
