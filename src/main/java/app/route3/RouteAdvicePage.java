package app.route3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prefs.UserPrefs;
import app.util3.GeoUtils;

import com.globus.avalon.guides.R;
import com.zentatec.ngx.routing.SKRouteAdvice;

import geo.GeoCoordinate;

import java.util.List;

import util.AppUtils;

/**
 * One page of a route's direction banner: the instruction of one advice (or its street when the
 * instruction is empty), the distance to it and the page's place among the route's advices. The
 * page is added to the pager when it is built.
 */
public final class RouteAdvicePage {
    public final View rootView;
    public final TextView instructionView;
    public final TextView distanceView;

    public RouteAdvicePage(ViewGroup pager) {
        this.rootView = LayoutInflater.from(pager.getContext()).inflate(R.layout.route_advice_page, pager, false);
        this.instructionView = rootView.findViewById(R.id.instructionTV);
        this.distanceView = rootView.findViewById(R.id.directionTV);
        pager.addView(rootView);
    }

    public void bind(SKRouteAdvice advice, List advices, int position, GeoCoordinate start, Context context) {
        instructionView.setText(AppUtils.isBlank(advice.i) ? advice.j : advice.i);
        String distance = GeoUtils.formatDistance(advice.b, UserPrefs.isMetricDistanceUnit(context), context);
        distanceView.setText(distance + "  " + (position + 1) + "/" + advices.size());
    }
}
