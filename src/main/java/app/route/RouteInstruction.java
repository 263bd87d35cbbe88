/*
 * Holds one step of a route: a maneuver, travel mode, distance, coordinate and up to three names
 * stored as numeric codes. resolveNames turns those codes into text, from string resources for
 * compass directions, from a per-city metro line plist cached in a static map, or from database
 * queries for stations and walking names, and then sets namesResolved. The object travels between
 * components as a Parcelable and is matched by a list adapter through id and areContentsTheSame.
 * maneuverIconCode maps a maneuver to a short icon code.
 */
package app.route;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.globus.avalon.guides.R;
import com.zentatec.ngx.SKCoordinate;

import app.parcel.ParcelableCreator;

import v3.TripUtils;
import app.util3.AppUtils;
import app.util3.PlistXmlHandler;

import app.database.DatabaseAccessor;

import app.travel.model.NavigationManeuver;
import app.travel.model.TransportMode;

import geo.GeoCoordinate;

import ui.listadapter.DiffItem;

import accessibility.AccessibilityActionArgs;
import java.util.HashMap;
import java.util.Objects;

import org.xml.sax.InputSource;

public final class RouteInstruction implements Parcelable, DiffItem {

    public static final Creator<RouteInstruction> CREATOR = (Creator) new ParcelableCreator(7);

    /** The metro line names of the selected city (number to line), read once from its plist. */
    public static HashMap metroLineMap;

    public int uniqueId;
    public TransportMode travelMode;
    public NavigationManeuver maneuver;
    public double distance;
    public GeoCoordinate coordinate;
    /**
     * A code of -1 or below means no name; resolveNames then sets the matching name to an empty
     * string.
     */
    public int firstNameCode;
    public int secondNameCode;
    public int thirdNameCode;
    public String firstName;
    public String secondName;
    public String thirdName;
    public int signMapLibreId;
    public boolean exitOnly;
    public int roundaboutExit;
    public boolean namesResolved;


    /**
     * Name codes start at -1 so a fresh instruction has no names to resolve.
     */
    public RouteInstruction() {
        firstNameCode = -1;
        secondNameCode = -1;
        thirdNameCode = -1;
        roundaboutExit = 0;
        namesResolved = false;
        distance = 0.0;
    }

    /**
     * Overwrites the names from the codes, the current maneuver and the travel mode. namesResolved
     * is set even when a lookup returned null or left a name unchanged.
     */
    public final void resolveNames(Context context, DatabaseAccessor trainsConn) {
        // The first code may be a string resource id for one of eight compass directions, which is
        // read from resources instead of being looked up as a line or station number.
        boolean firstCodeIsDirection = firstNameCode == R.string.NORTH || firstNameCode == R.string.SOUTH ||
                firstNameCode == R.string.NORTH_EAST || firstNameCode == R.string.NORTH_WEST ||
                firstNameCode == R.string.EAST || firstNameCode == R.string.WEST ||
                firstNameCode == R.string.SOUTH_WEST || firstNameCode == R.string.SOUTH_EAST;

        if (maneuver == NavigationManeuver.TAKEMETRO) {
            // the metro line names are read once from the plist and then kept
            if (metroLineMap == null) {
                // The file is the selected city's metro_num_to_line.plist. If loading fails the
                // map stays null, so the next metro instruction tries again; once loaded it is
                // kept for later calls whatever city is then selected.
                try {
                    metroLineMap = new PlistXmlHandler(new InputSource(AppUtils.openInputStream(
                            app.proto.TripUtils.getSelectedCityName(trainsConn) + "/metro_num_to_line.plist")), "string").values;
                } catch (Exception e) {
                    // the line names stay unavailable
                }
            }
            // A missing map falls back to an empty one, so line lookups give null names instead of
            // throwing.
            HashMap numToLineMap = metroLineMap != null ? metroLineMap : new HashMap();
            if (firstCodeIsDirection) {
                firstName = context.getString(firstNameCode);
            } else if (firstNameCode > -1) {
                // Keys are the decimal text of the code, so code 4 looks up "4"; an absent key
                // sets a null name.
                firstName = (String) numToLineMap.get(Integer.valueOf(firstNameCode).toString());
            } else {
                firstName = "";
            }
            if (secondNameCode > -1) {
                // A walking instruction names a metro line here; otherwise a station is queried,
                // and with no connection the name keeps whatever it held before.
                if (travelMode == TransportMode.WALK)
                    secondName = (String) numToLineMap.get(Integer.valueOf(secondNameCode).toString());
                else if (trainsConn != null)
                    secondName = TripUtils.queryStationName(secondNameCode, trainsConn);
            } else
                secondName = "";

            if (thirdNameCode > -1) {
                if (travelMode == TransportMode.WALK)
                    thirdName = (String) numToLineMap.get(Integer.valueOf(thirdNameCode).toString());
                else if (trainsConn != null)
                    thirdName = TripUtils.queryStationName(thirdNameCode, trainsConn);
            } else
                thirdName = "";
        } else {
            if (firstCodeIsDirection) {
                firstName = context.getString(firstNameCode);
            } else if (firstNameCode <= -1 || trainsConn == null) {
                firstName = "";
            } else if (travelMode == TransportMode.WALK) {
                firstName = AccessibilityActionArgs.queryWalkingName(firstNameCode, trainsConn);
            } else {
                firstName = TripUtils.queryStationName(firstNameCode, trainsConn);
            }
            if (secondNameCode > -1 && trainsConn != null)
                if (travelMode == TransportMode.WALK) {
                    secondName = AccessibilityActionArgs.queryWalkingName(secondNameCode, trainsConn);
                } else {
                    secondName = TripUtils.queryStationName(secondNameCode, trainsConn);
                }
            else
                secondName = "";

            if (thirdNameCode > -1 && trainsConn != null)
                if (travelMode == TransportMode.WALK) {
                    thirdName = AccessibilityActionArgs.queryWalkingName(thirdNameCode, trainsConn);
                } else {
                    thirdName = TripUtils.queryStationName(thirdNameCode, trainsConn);
                }
            else
                thirdName = "";
        }
        namesResolved = true;
    }

    @Override
    public final int id() {
        return uniqueId;
    }

    @Override
    public final boolean areContentsTheSame(Object other) {
        // Compares the same fields as equals except exitOnly and roundaboutExit. other must not be
        // null, since getClass is called on it directly.
        if (RouteInstruction.class.equals(other.getClass())) {
            RouteInstruction i = (RouteInstruction) other;
            return uniqueId == i.uniqueId &&
                    Double.compare(i.distance, distance) == 0 &&
                    firstNameCode == i.firstNameCode &&
                    secondNameCode == i.secondNameCode &&
                    thirdNameCode == i.thirdNameCode &&
                    signMapLibreId == i.signMapLibreId &&
                    namesResolved == i.namesResolved &&
                    travelMode == i.travelMode &&
                    maneuver == i.maneuver &&
                    Objects.equals(coordinate, i.coordinate) &&
                    Objects.equals(firstName, i.firstName) &&
                    Objects.equals(secondName, i.secondName) &&
                    Objects.equals(thirdName, i.thirdName);
        }
        return false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (null == o) return false;
        if (RouteInstruction.class.equals(o.getClass())) {
            RouteInstruction i = (RouteInstruction) o;
            // distance is compared with Double.compare, so two NaN distances count as equal while
            // 0.0 and -0.0 differ.
            return uniqueId == i.uniqueId &&
                    Double.compare(i.distance, distance) == 0 &&
                    firstNameCode == i.firstNameCode &&
                    secondNameCode == i.secondNameCode &&
                    thirdNameCode == i.thirdNameCode &&
                    signMapLibreId == i.signMapLibreId &&
                    namesResolved == i.namesResolved &&
                    exitOnly == i.exitOnly &&
                    roundaboutExit == i.roundaboutExit &&
                    travelMode == i.travelMode &&
                    maneuver == i.maneuver &&
                    Objects.equals(coordinate, i.coordinate) &&
                    Objects.equals(firstName, i.firstName) &&
                    Objects.equals(secondName, i.secondName) &&
                    Objects.equals(thirdName, i.thirdName);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Leaves out exitOnly and roundaboutExit, which equals also checks, so objects equal under
        // equals still hash alike.
        return Objects.hash(uniqueId, travelMode, maneuver, distance, coordinate, firstNameCode, secondNameCode, thirdNameCode, signMapLibreId, firstName, secondName, thirdName, namesResolved);
    }

    @Override
    public final String toString() {
        // An instruction with no maneuver and no names prints as an empty string.
        if (maneuver == null && firstName == null && secondName == null && thirdName == null) {
            return "";
        }
        return "Instruction: " + maneuver + " distance :" + distance + " name1: " + firstName + " name2: " + secondName + " name3: " + thirdName + " instructionSignMapLibre: " + signMapLibreId;
    }

    /**
     * HEAD and CONTINUE share one code, and ENTER, EXIT, TRANSIT and STOP share another; TAKEMETRO
     * reads its code from the transport_icon string resource. A null or unlisted maneuver gives an
     * empty string.
     */
    public static String maneuverIconCode(NavigationManeuver maneuver, Context context) {
        if (maneuver == null) {
            return "";
        }
        switch (maneuver) {
            case LEFT:
                return "l";
            case RIGHT:
                return "m";
            case HEAD:
            case CONTINUE:
                return "n";
            case ENTER:
            case EXIT:
            case TRANSIT:
            case STOP:
                return "5";
            case TAKEMETRO:
                return context.getString(R.string.transport_icon);
            case SLIGHT_LEFT:
                return "o";
            case SLIGHT_RIGHT:
                return "p";
            default:
                return "";
        }
    }

    /**
     * Writes fields in a fixed order that any reader has to follow. Enums go as their names, with
     * an empty string for null; the coordinate goes as fields b then a, each -500.0 when there is
     * none; booleans go as 1 or 0. The resolved name strings are not written, only their codes and
     * the namesResolved flag.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uniqueId);
        dest.writeString(travelMode != null ? travelMode.name() : "");
        dest.writeString(maneuver != null ? maneuver.name() : "");
        dest.writeDouble(distance);
        SKCoordinate position = coordinate;
        dest.writeDouble(position != null ? position.b : -500.0);
        dest.writeDouble(position != null ? position.a : -500.0);
        dest.writeInt(firstNameCode);
        dest.writeInt(secondNameCode);
        dest.writeInt(thirdNameCode);
        dest.writeInt(namesResolved ? 1 : 0);
        dest.writeInt(signMapLibreId);
        dest.writeInt(exitOnly ? 1 : 0);
        dest.writeInt(roundaboutExit);
    }

    /**
     * Unlike the no-argument constructor, name codes stay 0 here, and resolveNames treats 0 as a
     * code to look up.
     */
    public RouteInstruction(int unused) {
        // leaves every field at its Java default
    }
}
