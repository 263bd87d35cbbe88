/*
 * Receives routing results for SkRouteFragment and hands them to the UI thread. Both callbacks
 * drop the result when the fragment is unavailable or its direction gallery is gone. onRouteError
 * posts the error code. onRouteAdvice may first fit the map to a box around the route, then posts
 * the advice list and index.
 */
package app.route3;

import android.view.View;

import app.dispatch3.DispatchRunnable;
import app.playback.PlaybackEvent;
import app.prefs.UserPrefs;
import app.route.RouteDisplayCallback;
import app.storage.PreferenceStore;
import app.support.TripHelper;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.routing.SKRouteAdvice;
import com.zentatec.ngx.routing.SKRouteListener;

import java.util.List;

public final class RouteCallback implements RouteDisplayCallback
{
	public final SkRouteFragment fragment;

	@Override
	public final void onRouteError(SKRouteListener.SKRoutingErrorCode code)
	{
		SkRouteFragment f = fragment;
		if (TripHelper.isFragmentUnavailable(f) || f.directionGallery == null) return;

		f.postOnUi(new DispatchRunnable(this, code, 7));
	}

	@Override
	public final void onRouteAdvice(int i, List adviceList)
	{
		SkRouteFragment f = fragment;
		if (TripHelper.isFragmentUnavailable(f) || f.directionGallery == null) return;

		SKBoundingBox box = null;
		// Cleared first so a box from an earlier route never survives; while it stays null,
		// onMapZoomSet falls back to its default padding.
		f.boundingBox = null;
		PreferenceStore prefs = UserPrefs.getInstance(f.getContext());
		if (!prefs.getBoolean("KEY_ROUTE_MODIFY_BY_USER", false))
		{
			View calloutView = f.calloutView;
			// Fitting runs only when the user has not changed the route and no callout is showing
			// at a selected point (visibility 0 is VISIBLE); otherwise the camera stays where it
			// is.
			if (calloutView == null || calloutView.getVisibility() != 0 || f.selectedCoordinate == null)
			{
				// An empty or missing list returns here without posting the advice event.
				if (f.directionGallery == null || TripHelper.isFragmentUnavailable(f) || adviceList == null || adviceList.isEmpty()) return;

				SKCoordinate startPoint = f.getStartPoint();
				SKCoordinate endPoint = f.getEndPoint();
				if (startPoint != null && endPoint != null) 
				{
					// Bounds enclosing the start, the end and every advice location
					double minB = Math.min(10000.0d, startPoint.b);
					double maxB = Math.max(-10000.0d, startPoint.b);
					double minA = Math.min(10000.0d, startPoint.a);
					double maxA = Math.max(-1000.0d, startPoint.a);
					minB = Math.min(minB, endPoint.b);
					maxB = Math.max(maxB, endPoint.b);
					minA = Math.min(minA, endPoint.a);
					maxA = Math.max(maxA, endPoint.a);
					for (int i2 = 0; i2 < adviceList.size(); i2++) 
					{
						SKCoordinate routeAdviceLocation = ((SKRouteAdvice) adviceList.get(i2)).h;
						minB = Math.min(minB, routeAdviceLocation.b);
						maxB = Math.max(maxB, routeAdviceLocation.b);
						minA = Math.min(minA, routeAdviceLocation.a);
						maxA = Math.max(maxA, routeAdviceLocation.a);
					}
					// The corners pair the largest b with the smallest a, and the reverse: a route
					// spanning b 1..3 and a 5..9 gives (3, 5) and (1, 9).
					box = new SKBoundingBox(new SKCoordinate(maxB, minA), new SKCoordinate(minB, maxA));
				}

				// box stays null when either endpoint is missing, and fitRouteBox ignores a null
				// box.
				f.boundingBox = box;
				f.fitRouteBox(box);
			}
		}

		f.postOnUi(new PlaybackEvent(this, adviceList, i, 6));
	}

	public RouteCallback(SkRouteFragment fragment)
	{
		this.fragment = fragment;
	}
}
