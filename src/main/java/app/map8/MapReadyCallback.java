/*
 * Wires a Google map once it is ready: it installs a map click listener tied to the fragment, asks
 * the fragment to set up its own listeners, then queues a MapLoadCallback on the disk thread.
 */
package app.map8;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import app.task.TaskExecutor;
import app.ui.action2.MapLoadCallback;

import guide.coupon.MultiCallback;

public final class MapReadyCallback implements OnMapReadyCallback{
    public final AbstractGoogleMapFragment fragment;
    public MapReadyCallback(AbstractGoogleMapFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void onMapReady(GoogleMap googleMap) {
        AbstractGoogleMapFragment f = fragment;
        googleMap.setOnMapClickListener(new MultiCallback(f, 18));
        f.setupListeners();
        TaskExecutor.runOnDiskThread(new MapLoadCallback(f, 0));
    }
}
