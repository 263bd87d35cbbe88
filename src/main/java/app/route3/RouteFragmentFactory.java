/*
 * Supplies SkRouteFragment as the map fragment this screen creates.
 */
package app.route3;

import app.map7.BaseMapFragment;
import app.map7.MapFragment;

public class RouteFragmentFactory extends BaseMapFragment 
{
	@Override
	public final MapFragment createMapFragment() 
	{
		return new SkRouteFragment();
	}
}
