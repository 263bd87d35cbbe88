/*
 * Live data holder that carries the Application as the Context ItineraryItem uses to open the trip
 * database.
 */
package app.itinerary5;

import android.app.Application;
import android.content.Context;

import app.state3.BaseViewModel;

public final class AppContextHolder extends BaseViewModel {
	public final Context context;
	
	public AppContextHolder(Application app) {
		super();
		this.context = app;
	}
}
