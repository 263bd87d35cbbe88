/*
 * Map screen host whose map fragment factory returns a new SafetyPoiMapFragment2.
 */
package app.guides.map;

import app.map7.BaseMapFragment;
import app.map7.MapFragment;

public class SafetyPoiMapProvider extends BaseMapFragment {

	@Override
	public final MapFragment createMapFragment() {
	  return new SafetyPoiMapFragment2();
	}
}
