package app.eltador;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.guide.TaltaNixState;
import app.poi2.TravelGroup;
import app.support.GuidePaths;
import app.widget.ImageLoader;

import com.globus.avalon.guides.R;

import util.AppUtils;

/**
 * The travel group header of a trip screen (groupInfoLL): the group's name and logo, shown when
 * the trip has a group and hidden otherwise.
 */
public class TripGroupHeader {
    public final View container;
    public final TextView nameView;
    public final ImageView logoView;

    public TripGroupHeader(Activity activity) {
        this.container = activity.findViewById(R.id.groupInfoLL);
        this.nameView = activity.findViewById(R.id.groupInfoNameTV);
        this.logoView = activity.findViewById(R.id.headerLogoIV);
    }

    /** A null state leaves the header as it is. */
    public void bind(TaltaNixState state, Context context) {
        if (state == null) {
            return;
        }
        TravelGroup group = state.travelGroup;
        if (container != null) {
            container.setVisibility(group == null ? View.GONE : View.VISIBLE);
        }
        if (group != null) {
            onTravelGroupLoaded(group);
        }
    }

    public void onTravelGroupLoaded(TravelGroup group) {
        if (nameView != null) {
            nameView.setText(group.name);
        }
        if (logoView != null && !AppUtils.isEmpty(group.pictureUrl)) {
            ImageLoader.loadImageAt(AppUtils.getFileName(group.pictureUrl), group.pictureUrl,
                    GuidePaths.getInstance(logoView.getContext()).getGraphicsDir(), logoView);
        }
    }
}
