package com.zentatec.ngx.map.maplistener;

import com.zentatec.ngx.map.SKMapSurfaceView;

/**
 * An object that implements the SKCalloutViewListener protocol is notified when the callout
 * view should be updated.
 */
public interface SKCalloutViewListener {
	/**
	 * Called to notify the callout view should have it's position updated.
	 * @param calloutCanvas
	 *            The map surface view.
	 */
	void onShouldRepositionCalloutView(SKMapSurfaceView calloutCanvas);

	/**
	 * Called to notify that the callout view size should be updated.
	 */
	void onShouldRedrawCalloutView();

	/**
	 * Called to notify that the callout view needs to be layout again.
	 */
	void onRefreshCalloutView();
}
