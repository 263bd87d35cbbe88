package app.route2;

import app.util.AppUtils;

import app.location.LocationHelper;

public final class NavigationAction extends AppUtils {
    public final int type;
    public final RouteOptionsDialog fragment;

    public NavigationAction(RouteOptionsDialog fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onAction() {
        RouteOptionsDialog fragment = this.fragment;
        // Type 0 passes 732 and any other type passes 731; the remaining arguments are the same.
        switch (type) {
            case 0:
                LocationHelper.fetchLastLocation(732, true, true, fragment);
                break;

            default:
                LocationHelper.fetchLastLocation(731, true, true, fragment);
        }
    }
}
