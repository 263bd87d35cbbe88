/*
 * Click handler for point-of-interest buttons, where one class serves two actions and the type
 * code given at construction picks between them.
 */
package app.map8;

import android.view.View;

import app.feedback.PoiDialogFragment;
import app.map.util.CameraHelper;
import app.poi2.PointOfInterest;

public final class PoiClickListener implements View.OnClickListener {
    public final AbstractGoogleMapFragment fragment;
    public final PointOfInterest item;
    public PoiClickListener(AbstractGoogleMapFragment fragment, PointOfInterest item, int type){
        this.type = type;
        this.fragment = fragment;
        this.item = item;
    }
    public final int type;
    @Override
    public final void onClick(View v) {
        // Type 0 hides the balloon and opens the detail dialog; every other type value falls to
        // the default branch and opens directions to the item.
        switch (type){
            case 0:
                AbstractGoogleMapFragment f = fragment;
                // The balloon is hidden even when item is null, so a type 0 click always closes
                // it.
                f.hideBalloon();
                PointOfInterest poi = item;
                if (poi != null)
                    PoiDialogFragment.
                            showPoiDialogSimple(11000, poi.categoryId,
                                    poi.verified, 0, poi.groupId, poi.subjectType, false,
                                    f.getChildFragmentManager());
                break;
            default:
                f = fragment;
                poi = item;
                if (poi != null) CameraHelper.openDirections(poi, f.getActivity());
        }
    }
}
