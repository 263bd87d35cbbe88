/*
 * Icon generator for clustered map markers; its per-item method returns the icon already stored on
 * the MarkerInfo rather than building one.
 */
package app.map8;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptor;

import net.sharewire.googlemapsclustering.DefaultIconGenerator;

import app.map9.MarkerInfo;

public final class PoiClusterRenderer extends DefaultIconGenerator<MarkerInfo> {
    public PoiClusterRenderer(Context context) {
        super(context);
    }

    @Override
    public final BitmapDescriptor a(MarkerInfo markerInfo) {
        return markerInfo.icon;
    }
}
