/*
 * Keeps static state that every caller shares and reorders the shared marker list in place.
 * updateAndSort uses the static three-element hsv array as scratch space to write each marker's
 * heading into the second component of its position. It then sorts the list by ascending distance
 * with the kind-0 comparator and returns that same list.
 */
package app.ui.action;

import app.marker.MapMarker;

import java.util.ArrayList;

import orientation.RotationMatrix;
import app.geometry.Vector3;

public abstract class MarkerSorter {

    public static final ArrayList items = new ArrayList<>();
    public static final float[] hsv = new float[3];
    public static final Object cacheLock = new Object();
    public static final Object listLock = new Object();
    public static final Object stateLock = new Object();
    public static final Object updateLock = new Object();
    /**
     * Kind 0 orders MapMarker objects by distance, with the nearest first.
     */
    public static final SortComparator comparator = new SortComparator(0);
    public static final float defaultSize = 20.0f;
    public static RotationMatrix state = new RotationMatrix();
    public static final Object publishLock = new Object();
    public static int counter = 0;
    public static int selectedIndex = -1;

    // Copies each marker's elevation into the height of its position, then sorts the markers by distance.
    public static ArrayList updateAndSort() {
        ArrayList markers = items;
        int size = markers.size();
        int index = 0;
        while (index < size) {
            Object item = markers.get(index);
            // The index is advanced before any check, so the continue below cannot stall the loop.
            index++;
            MapMarker marker = (MapMarker) item;
            Vector3 position = marker.position;
            float[] values = hsv;
            // The first and third components are copied out unchanged so that set writes them back
            // as they were.
            position.getValues(values);
            values[1] = marker.heading;
            Vector3 target = marker.position;
            if (values.length != 3) {
                continue;
            }
            target.set(values[0], values[1], values[2]);
        }
        // List.sort reorders the static list itself. The reference returned is that same list, not
        // a copy.
        markers.sort(comparator);
        return markers;
    }
}
