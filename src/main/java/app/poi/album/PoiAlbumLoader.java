package app.poi.album;

import app.database.TripDatabase;
import app.map.util.CameraHelper;
import app.navigation2.AppUtils;
import app.parcel.BackgroundTask;
import app.poi2.PictureRecord;
import app.support.TripHelper;

import com.velbevik.view.poi.picture.PoiAlbumFragment;

import geo.GeoCoordinate;

public final class PoiAlbumLoader extends BackgroundTask {
    public final int mode;
    public final PoiAlbumFragment fragment;

    public PoiAlbumLoader(PoiAlbumFragment fragment, int mode) {
        super();
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground() {
        switch (this.mode) {
            case 0:
                PoiAlbumFragment poiAlbumFragment = this.fragment;
                // Looks up the database through TripDatabase.getInstance with the fragment's
                // context.
                return PictureRecord.loadPicture(null, poiAlbumFragment.getCurrentPosition(), true, TripDatabase.getInstance(poiAlbumFragment.getContext()));
            default:
                PoiAlbumFragment poiAlbumFragment2 = this.fragment;
                return PictureRecord.loadCopyrightText(poiAlbumFragment2.getCurrentPosition(), poiAlbumFragment2.getDatabase());
        }
    }

    @Override
    public final void onPostExecute(Object object) {
        switch (this.mode) {
            case 0:
                // This assignment compiles only because PictureRecord is a GeoCoordinate, which
                // supplies toLocation.
                GeoCoordinate geoCoordinate = (PictureRecord) object;
                PoiAlbumFragment poiAlbumFragment = this.fragment;
                if (!TripHelper.isFragmentUnavailable(poiAlbumFragment)) {
                    // A null record opens the plain maps page; otherwise the route URL ends at the
                    // picture's location, with null for the other two arguments.
                    AppUtils.handleMapUrl(poiAlbumFragment.getActivity(), geoCoordinate == null ? "https://maps.google.com/maps" : CameraHelper.buildRouteUrl(null, geoCoordinate.toLocation(), null));
                    return;
                }
                return;
            default:
                String str = (String) object;
                PoiAlbumFragment poiAlbumFragment2 = this.fragment;
                // Checked because the fragment may have been detached while the query ran.
                if (!TripHelper.isFragmentUnavailable(poiAlbumFragment2)) {
                    com.bumptech.glide.d_2.W(str, poiAlbumFragment2.getActivity());
                    return;
                }
                return;
        }
    }
}
