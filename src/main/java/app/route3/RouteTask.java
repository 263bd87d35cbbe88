/*
 * Runs one of two route steps for SkRouteFragment. Kind 0 starts a request. Any other kind plans
 * from the fragment's start and end points with the stored route mode (default 1), reporting to
 * its RouteCallback.
 */
package app.route3;

import app.prefs.UserPrefs;
import app.route.RouteController;

public final class RouteTask implements Runnable
{
	public final int kind;
	public final SkRouteFragment fragment;

	public RouteTask(SkRouteFragment f, int kind)
	{
		this.kind = kind;
		fragment = f;
	}

	@Override
	 public final void run() 
	{
		switch (kind) 
		{
			case 0:
				this.fragment.startRouteRequest();
				return;

			default:
				RouteController routeController = this.fragment.routeRequest;
				// onDestroy nulls the controller, so a task that runs afterwards does nothing.
				if (routeController != null) 
				{
					SkRouteFragment fragment = this.fragment;
					routeController.planRoute(fragment.getStartPoint(), fragment.getEndPoint(), UserPrefs.getInstance(fragment.getContext()).getInt(1, "KEY_ROUTE_MODE"), fragment.routeListener2, fragment.getAppHelper(), fragment.getContext());
				}
				return;
		}
	}
}
