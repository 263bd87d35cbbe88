/*
 * When a travel group finishes loading, reveals the menu activity's image controller and gives it
 * the medium client icon. The superclass is built with the second activity, while the display
 * change goes through the first, so callers may pass two different activities.
 */
package app.dispatch5;

import app.eltador.TripGroupHeader;

import app.image.ImageViewController;

import app.poi2.TravelGroup;

import com.globus.avalon.guides.R;
import com.velbevik.view.travel.menu.floating.TaltaNixActivity;

/**
 * Keeps the menu activity apart from the one handed to TripGroupHeader.
 */
public final class TaltaNixCallback extends TripGroupHeader
{
    public final TaltaNixActivity menuActivity;

    public TaltaNixCallback(final TaltaNixActivity menuActivity, final TaltaNixActivity taltaNixActivity) {
        super(taltaNixActivity);
        this.menuActivity = menuActivity;
    }

    @Override
    public final void onTravelGroupLoaded(final TravelGroup travelGroup) {
        final ImageViewController controller = (ImageViewController)this.menuActivity.locationHelper.imageController;
        controller.setVisibility(0);
        controller.setBackgroundRes(R.drawable.medium_client_icon);
    }
}
