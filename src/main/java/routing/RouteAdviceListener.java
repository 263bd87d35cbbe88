/*
 * Reacts to page changes in a route-advice pager. It marks the route as changed by the user, drops
 * a marker on the selected advice and reframes the map around it. The int given at construction
 * picks the behaviour: 0 treats the host as a RoutingMapFragment with its bannerGallery, and any
 * other value treats it as an SkRouteFragment with its directionGallery. Only onPageSelected acts;
 * the scroll callbacks and the private helpers return without doing anything in every mode. The
 * host's pager adapter must be a RouteAdvicePagerAdapter whose advices list has an entry at each
 * page index the pager reports.
 */
package routing;

import app.map.ui.GpsMapFragment;
import androidx.viewpager.widget.ViewPager;
import app.prefs.UserPrefs;
import app.route3.RouteAdvicePagerAdapter;
import app.route3.SkRouteFragment;
import app.util3.AppUtils;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.routing.SKRouteAdvice;
import java.util.ArrayList;
import java.util.List;
import map.poi2.RegionBounds;

public final class RouteAdviceListener implements ViewPager.OnPageChangeListener {
    /**
     * Selects the branch in every callback; it is final, so one listener instance serves one kind
     * of host for its whole life.
     */
    public final int mode;
    /**
     * Cast to a concrete fragment type per mode, so the host passed in must match the mode or
     * onPageSelected throws ClassCastException.
     */
    public final GpsMapFragment host;

    public RouteAdviceListener(GpsMapFragment host, int i) {
        mode = i;
        this.host = host;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    private final void onSlideOffset(float f, int i) {
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    private final void onIndexShown(int i) {
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    private final void onIndexHidden(int i) {
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    private final void onSlideScroll(float f, int i) {
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPageScrolled(int position, float f, int i) {
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPageSelected(int i) {
        switch (mode) {
            case 0: {
                RoutingMapFragment routingMapFragment = (RoutingMapFragment) this.host;
                if (i > 0) {
                    // Moving past the first page sets the flag that RouteResultListener reads to
                    // stop automatic reframing on later route results. Returning to page 0 does
                    // not clear it.
                    UserPrefs.getInstance(routingMapFragment.getContext()).setBoolean("KEY_ROUTE_MODIFY_BY_USER", true);
                }
                RouteAdvicePagerAdapter routeAdvicePagerAdapter = (RouteAdvicePagerAdapter) routingMapFragment.bannerGallery.getAdapter();
                // A pager with no adapter, for example after RouteResultListener clears it when no
                // advices arrive, makes selection do nothing.
                if (routeAdvicePagerAdapter != null) {
                    List<SKRouteAdvice> list = routeAdvicePagerAdapter.advices;
                    // The index comes from the pager, so it must be below the list size; get
                    // throws otherwise.
                    SKRouteAdvice sKRouteAdvice = (SKRouteAdvice) list.get(i);
                    if (sKRouteAdvice != null) {
                        SKCoordinate sKCoordinate = sKRouteAdvice.h;
                        ((SKMapSurfaceViewIMap) routingMapFragment.mapView).addAnnotation(AppUtils.createRoutingMarker(-2147483647, sKCoordinate.b, sKCoordinate.a, routingMapFragment.getContext()));
                        ArrayList points = new ArrayList<>();
                        // The margin keeps the framed points clear of the gallery. A gallery
                        // measuring 120 px gives 120 + 80 = 200, and one not yet measured (height
                        // 0) still gives 80 + 80 = 160.
                        int padding = Math.max(routingMapFragment.bannerGallery.getMeasuredHeight(), 80) + 80;
                        // Frame the selected advice together with the start point or the previous advice.
                        if (i == 0) {
                            // Page 0 has no previous advice, so the route's start coordinate from
                            // buildRouteOptions is paired with it. The raw list holds a
                            // GeoCoordinate and an SKCoordinate side by side.
                            points.add(routingMapFragment.buildRouteOptions());
                            points.add(sKCoordinate);
                            routingMapFragment.fitBox(RegionBounds.boundingBoxOfPoints(points), padding, padding);
                        } else if (i > 0) {
                            int previousIndex = i - 1;
                            if (previousIndex > -1) {
                                points.add(sKCoordinate);
                                // Later pages frame this advice together with the one before it,
                                // so the map shows the leg leading to the selected step; page 3,
                                // for example, frames advices 2 and 3.
                                points.add(((SKRouteAdvice) list.get(previousIndex)).h);
                                routingMapFragment.fitBox(RegionBounds.boundingBoxOfPoints(points), padding, padding);
                            }
                        }
                    }
                }
                return;
            }
            default: {
                // Every mode other than 0 lands here, including 1, which the other callbacks list
                // as a separate case.
                SkRouteFragment skRouteFragment = (SkRouteFragment) this.host;
                if (i > 0) {
                    UserPrefs.getInstance(skRouteFragment.getContext()).setBoolean("KEY_ROUTE_MODIFY_BY_USER", true);
                }
                RouteAdvicePagerAdapter directionsAdapter = (RouteAdvicePagerAdapter) skRouteFragment.directionGallery.getAdapter();
                if (directionsAdapter != null) {
                    List<SKRouteAdvice> list2 = directionsAdapter.advices;
                    SKRouteAdvice sKRouteAdvice2 = (SKRouteAdvice) list2.get(i);
                    if (sKRouteAdvice2 != null) {
                        SKCoordinate sKCoordinate2 = sKRouteAdvice2.h;
                        ((SKMapSurfaceViewIMap) skRouteFragment.mapView).addAnnotation(AppUtils.createRoutingMarker(-2147483647, sKCoordinate2.b, sKCoordinate2.a, skRouteFragment.getContext()));
                        ArrayList points = new ArrayList<>();
                        // Uses the same framing as mode 0, but the start comes from getStartPoint
                        // and fitRouteBox gets no padding arguments.
                        if (i == 0) {
                            points.add(skRouteFragment.getStartPoint());
                            points.add(sKCoordinate2);
                            skRouteFragment.fitRouteBox(RegionBounds.boundingBoxOfPoints(points));
                        } else if (i > 0) {
                            points.add(sKCoordinate2);
                            points.add(((SKRouteAdvice) list2.get(i - 1)).h);
                            skRouteFragment.fitRouteBox(RegionBounds.boundingBoxOfPoints(points));
                        }
                    }
                }
                return;
            }
        }
    }
}
