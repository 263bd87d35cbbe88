package com.zentatec.ngx.map.maplistener;

/**
 * An object that implements the SKMapSurfaceCreatedListener protocol is notified when the map surface
 * is created.
 */
public interface SKMapSurfaceCreatedListener {
	
	
	/**
	 * Called when the map surface is created.
	 */
	void onSurfaceCreated();
}
