/*
 * Turns a finished walking leg plus precomputed metro instructions into one advice list, then
 * starts the final walking leg. The advices returned by the routing manager come first. They are
 * followed by one RouteAdvice for each RouteInstruction, with localized text built from the
 * instruction's maneuver and names. The walking leg's coordinates, extended by the first
 * instruction's coordinate, become the polyline. That polyline is handed with the advices and
 * duration to RouteResultListener for the last leg.
 */
package app.route;

import android.content.Context;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.a_2;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKPolyline;
import com.zentatec.ngx.navigation.SKStreetType;
import com.zentatec.ngx.routing.SKRouteAdvice;
import com.zentatec.ngx.routing.SKRouteListener;
import com.zentatec.ngx.routing.SKRouteManager;

import app.database.DatabaseAccessor;
import geo.GeoCoordinate;
import app.prefs.UserPrefs;
import app.poi2.RouteAdvice;
import app.travel.model.NavigationManeuver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class RouteInstructionBuilder implements RouteCallback {
  public final RouteController controller;
  public final Context context;
  /**
   * RouteInstruction objects in travel order; planRoute passes MetroRouter's path segments here.
   */
  public final ArrayList instructions;
  public final DatabaseAccessor dataSource;
  /**
   * Metro result coordinates; planRoute used the first one as this leg's end.
   */
  public final ArrayList coordinates;
  public final GeoCoordinate destination;
  public final RouteDisplayCallback callback;

  public RouteInstructionBuilder(RouteController controller, Context context, ArrayList instructions, DatabaseAccessor dataSource, ArrayList coordinates, GeoCoordinate destination, RouteDisplayCallback callback) {
    this.controller = controller;
    this.context = context;
    this.instructions = instructions;
    this.dataSource = dataSource;
    this.coordinates = coordinates;
    this.destination = destination;
    this.callback = callback;
  }

  @Override
  public void onCalculationFailed(SKRouteListener.SKRoutingErrorCode error) {
    RouteDisplayCallback cb = this.callback;
    if (cb != null) {
      cb.onRouteError(error);
    }
  }

  @Override
  public void onCalculationCompleted(int duration, int routeId) {
    SKRouteManager.f = false;
    SKRouteManager manager = SKRouteManager.e;
    List routeCoordinates = manager.getCoordinatesForRouteByUniqueId(routeId);
    ArrayList routeAdvices = new ArrayList();
    SKRouteManager.f = false;
    Context context = this.context;
    SKMaps.SKDistanceUnitType distanceUnit = UserPrefs.isMetricDistanceUnit(context) ? SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS : SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET;
    List advices = manager.getAdviceListForRouteByUniqueId(routeId, distanceUnit);
    // A null advice list contributes nothing, leaving only the metro advices.
    if (advices != null) {
      routeAdvices.addAll(advices);
    }

    ArrayList instrs = this.instructions;
    Iterator iter = instrs.iterator();
    while (iter.hasNext()) {
      RouteInstruction inst = (RouteInstruction) iter.next();
      // Each advice gets a fresh random id that is not derived from the instruction.
      int id = new Random().nextInt();
      int instrDistance = (int) inst.distance;
      // Every metro advice carries the same value: this leg's duration divided by 60 with integer
      // division, so 150 gives 2.
      int minutes = duration / 60;
      DatabaseAccessor dataSource = this.dataSource;
      String text = "";
      try {
        // Names are resolved lazily through the data source before any text is built.
        if (!inst.namesResolved) {
          inst.resolveNames(context, dataSource);
        }

        // A maneuver not matched below leaves text empty.
        NavigationManeuver maneuver = inst.maneuver;
        if (maneuver == NavigationManeuver.HEAD) {
          // HEAD names firstName alone when secondName is empty; otherwise it names both.
          if (inst.secondName.equals("")) {
            text = context.getString(R.string.Head_STRING, new Object[] {inst.firstName});
          } else {
            text = context.getString(R.string.Head_STRING_on_STRING, new Object[] {inst.firstName, inst.secondName});
          }
        } else if (maneuver == NavigationManeuver.CONTINUE) {
          if (inst.firstName.equals("")) {
            text = context.getString(R.string.Continue);
          } else {
            text = context.getString(R.string.Continue_onto_STRING, new Object[] {inst.firstName});
          }
        } else if (maneuver == NavigationManeuver.RIGHT) {
          String direction = context.getString(R.string.Right);
          if (inst.firstName.equals("")) {
            text = context.getString(R.string.Turn_STRING, new Object[] {direction});
          } else {
            text = context.getString(R.string.Turn_STRING_at_STRING, new Object[] {direction, inst.firstName});
          }
        } else if (maneuver == NavigationManeuver.LEFT) {
          String direction = context.getString(R.string.Left);
          // LEFT also treats a bare newline as no name; the other turns check only for the empty
          // string.
          if (inst.firstName.equals("") || inst.firstName.equals("\n")) {
            text = context.getString(R.string.Turn_STRING, new Object[] {direction});
          } else {
            text = context.getString(R.string.Turn_STRING_at_STRING, new Object[] {direction, inst.firstName});
          }
        } else if (maneuver == NavigationManeuver.SLIGHT_LEFT) {
          String direction = context.getString(R.string.Left);
          if (inst.firstName.equals("")) {
            text = context.getString(R.string.Slight_STRING, new Object[] {direction});
          } else {
            text = context.getString(R.string.Slight_STRING_at_STRING, new Object[] {direction, inst.firstName});
          }
        } else if (maneuver == NavigationManeuver.SLIGHT_RIGHT) {
          String direction = context.getString(R.string.Right);
          if (inst.firstName.equals("")) {
            text = context.getString(R.string.Slight_STRING, new Object[] {direction});
          } else {
            text = context.getString(R.string.Slight_STRING_at_STRING, new Object[] {direction, inst.firstName});
          }
        } else if (maneuver == NavigationManeuver.ENTER) {
          // Metro maneuvers always use firstName as the station or line; TAKEMETRO adds secondName
          // as the direction only when it is non-null and non-empty.
          text = context.getString(R.string.Enter_Metro_at_Station_STRING, inst.firstName);
        } else if (maneuver == NavigationManeuver.EXIT) {
          text = context.getString(R.string.Stop_and_Exit_Metro_at_Station_STRING, inst.firstName);
        } else if (maneuver == NavigationManeuver.STOP) {
          text = context.getString(R.string.Stop_at_Station_STRING, inst.firstName);
        } else if (maneuver == NavigationManeuver.TAKEMETRO) {
          String lineDirection = inst.secondName;
          if (lineDirection != null && lineDirection.length() > 0) {
            text = context.getString(R.string.Take_line_STRING_direction_STRING, inst.firstName, inst.secondName);
          } else {
            text = context.getString(R.string.Take_line_STRING, inst.firstName);
          }
        } else if (maneuver == NavigationManeuver.TRANSIT) {
          text = context.getString(R.string.Transit_to_Station_STRING, inst.firstName);
        }
      } catch (Exception e) {
        // the instruction keeps an empty text
      }

      SKCoordinate coordinate = inst.coordinate;
      // Distance is the instruction's own, narrowed to int, and the position comes from the
      // instruction's coordinate; the remaining arguments are constants.
      RouteAdvice advice = new RouteAdvice(
         id,
         0,
         instrDistance, // distance
         0,
         minutes,
         SKStreetType.UNDEFINED.getValue(),
         text, // formatted instruction string
         null,
         null,
         coordinate.a,
         coordinate.b,
         null,
         SKRouteAdvice.SKFunctionalClasification.FC1.getValue(),
         -1,
         -1
      );
      // The maneuver is kept on the advice alongside its text.
      advice.adviceInfo = inst.maneuver;
      routeAdvices.add(advice);
    }

    ArrayList coordinateList;
    SKPolyline polyline;
    // The list returned by the manager is extended in place with the first instruction's
    // coordinate. This requires at least one instruction, or get(0) throws.
    if (routeCoordinates != null && !(coordinateList = (ArrayList) routeCoordinates).isEmpty()) {
      coordinateList.add(((RouteInstruction) instrs.get(0)).coordinate);
      polyline = RouteController.buildPolyline(coordinateList);
    } else {
      // Without walking coordinates, no polyline is passed on.
      polyline = null;
    }

    // The last leg starts from a_2.h(1, coordinates) and walks to the final destination.
    SKCoordinate start = (SKCoordinate) a_2.h(1, this.coordinates);
    RouteResultListener listener = new RouteResultListener(this, polyline, routeAdvices, duration);

    // RouteResultListener receives the polyline, the combined advices and this leg's raw duration.
    RouteController.calculatePedestrianRoute(start, this.destination, listener);
  }
}
