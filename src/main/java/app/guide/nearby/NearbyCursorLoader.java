/*
 * Loads nearby points of interest for the view model. load turns the optional location into a
 * coordinate and queries with the list type and search text against the trip database for the view
 * model's application context. The resulting cursor is wrapped in a CursorRecord.
 */
package app.guide.nearby;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import app.database.TripDatabase;

import app.poi2.PointOfInterest2;

import geo.GeoCoordinate;

import app.cursor2.CursorRecord;

import app.state3.ViewStateObserver;

public final class NearbyCursorLoader extends ViewStateObserver {
   public final int listType;
   public final String searchText;
   public final NearbyViewModel appViewModel;
   public final Location location;

   public NearbyCursorLoader(NearbyViewModel viewModel, int listType, String searchText, Location location) {
      super(viewModel);
      this.appViewModel = viewModel;
      this.listType = listType;
      this.searchText = searchText;
      this.location = location;
   }

   @Override
   public final Object load() {
      GeoCoordinate coordinate;
      // Without a location the coordinate is null.
      if (this.location != null) {
         coordinate = new GeoCoordinate(this.location);
      } else {
         coordinate = null;
      }

      Context context = this.appViewModel.appContext;
      Cursor cursor = PointOfInterest2.queryNearbyPois(this.listType, this.searchText, coordinate, TripDatabase.getInstance(context));
      return CursorRecord.fromCursor(cursor);
   }
}
