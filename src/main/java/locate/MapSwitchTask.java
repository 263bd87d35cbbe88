/*
 * Background work for the traveler-locate dialog, chosen by kind. Kind 0 cancels the trip-time
 * alarm of the first main voyage and returns null. Every other kind decides whether the regular
 * map can be used and returns that as a Boolean. onPostExecute acts only for kind 1, creating or
 * showing the map fragment from that result, so kind 0 results are discarded.
 */
package locate;

import androidx.fragment.app.FragmentTransaction;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.map.GoogleMapFragment;
import app.map.nav.NavigationFragment;
import app.map.util.CameraHelper;
import app.parcel.BackgroundTask;
import app.support.TripHelper;
import app.journal.sync.SyncRequest;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.voyage.VoyageDao;

import com.globus.avalon.guides.R;
import com.velbevik.receiver.CruiseBroadcastReceiver;

public final class MapSwitchTask extends BackgroundTask {

    public final int kind;

    public final TravelerLocateDialog dialog;

    public MapSwitchTask(TravelerLocateDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final Object doInBackground() {

        switch (kind) {

            case 0:

                final TravelerLocateDialog owner = dialog;

                int tripId = VoyageDao.loadFirstMainVoyageId(owner.getPreferences());

                CruiseBroadcastReceiver.cancelTripTimeAlarm(tripId, owner.getContext());

                return null;

            default:
                break;
        }

        final TravelerLocateDialog owner1 = dialog;

        Boolean available;

        // When this stored flag is set, the map counts as available without looking at the
        // coordinates.
        boolean emulator = AppSettings.loadFlag(owner1.getContext());

        if (emulator) {

            available = true;

        } else {

            boolean consentGranted = app.sync.AppUtils.isValidCoordinate(owner1.latitude, owner1.longitude);

            // Coordinates that fail the check, such as the -500.0 defaults the dialog uses when
            // none were passed, also count as available.
            if (!consentGranted) {

                available = true;

            } else {

                //Information that need to be retrieve from the backgroundTask
                SyncRequest travelerDto = CameraHelper.findVoyageTypeAt(
                    owner1.latitude, owner1.longitude, owner1.getPreferences());

                // With a valid position, the map is unavailable only when a voyage type label is
                // found there and the built trip state reports isMapFull; the lambda passed in
                // reports false once this task is cancelled.
                boolean showPopupTrip = !AppUtils.isBlank(travelerDto.label);

                available = !showPopupTrip || !TripHelper.buildTripState(travelerDto.label, false, -1,
                        travelerDto.priority, false, false,  false,
                        true, false, false,
                        (app.state4.RunStatus) () -> !isCancelled(),
                        owner1.getContext()).isMapFull;
            }
        }

        return available;
    }

    @Override
    public void onPostExecute(Object data) {

        switch (kind) {

            case 1:
                break;

            default:
                return;
        }

        final TravelerLocateDialog owner = dialog;

        // A null result is treated like true and leads to GoogleMapFragment.
        final Boolean mapAvailable = (Boolean) data;

        FragmentManager manager = owner.getChildFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();

        Fragment mapFragment = manager.findFragmentByTag("CURRENT_FRAGMENT_MAP");

        // A fragment already tagged CURRENT_FRAGMENT_MAP is reused, so the choice between
        // GoogleMapFragment and NavigationFragment happens only once; a new fragment receives the
        // dialog's arguments, which hold the center coordinates and reminder time.
        if (mapFragment == null) {

            mapFragment = mapAvailable == null || mapAvailable ?
                new GoogleMapFragment() : new NavigationFragment();

            mapFragment.setArguments(owner.getArguments());
        }

        // An existing attached fragment is only shown; otherwise it is added into the map
        // container under the same tag that later lookups use.
        if (mapFragment.isAdded()) {
            transaction.show(mapFragment);
        } else {
            transaction.add(R.id.map_fragment_container, mapFragment, "CURRENT_FRAGMENT_MAP");
        }

        transaction.commit();
    }
}
