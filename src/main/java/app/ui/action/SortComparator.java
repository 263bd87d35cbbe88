/*
 * Implements a Comparator whose ordering is picked by the int kind given at construction, so each
 * instance compares one type of element. The kinds cover marker distance, plain integers, any
 * Comparable, byte arrays, ranked entries, search nodes, place counts, overlay z-index, cache
 * keys, integers with -1 first, and, for any other value, city area priority. Every kind orders
 * its primary key ascending, and a wrong element type fails at the cast.
 */
package app.ui.action;

import app.core.CacheRequest;
import app.marker.MapMarker;
import app.poi2.PlaceItem;

import areas.CityAreaDefaults;

import java.util.Comparator;

import map.overlay.MapOverlay;
import map.poi2.SearchNode;

import ranking.RankedEntry;

public final class SortComparator implements Comparator {

    public final int kind;

    public SortComparator(int method) {
        kind = method;
    }

    @Override // java.util.Comparator
    public final int compare(Object o1, Object o2) {
        switch (kind) {
            case 0:
                MapMarker m1 = (MapMarker) o1;
                MapMarker m2 = (MapMarker) o2;
                // A null second marker puts the first after it, even when both are null. A null
                // first marker against a real one compares as equal.
                if (m2 != null) {
                    if (m1 == null) {
                        return 0;
                    }
                    return Double.compare(m1.distance, m2.distance);
                }
                return 1;
            case 3:
                return ((Integer) o1).compareTo((Integer) o2);
            case 13:
                return ((Comparable) o1).compareTo(o2);
            case 14:
                byte[] b1 = (byte[]) o1;
                byte[] b2 = (byte[]) o2;
                // Shorter arrays come first whatever their content. Only arrays of equal length
                // are compared byte by byte, as signed values. For example, {1,2} against {1,5}
                // gives 2-5 = -3, and {9} against {1,1} gives 1-2 = -1.
                if (b1.length == b2.length) {
                    for (int index = 0; index < b1.length; index++) {
                        byte b = b1[index];
                        byte otherByte = b2[index];
                        if (b != otherByte) {
                            return b - otherByte;
                        }
                    }
                    return 0;
                }
                return b1.length - b2.length;
            case 15:
                RankedEntry f1 = (RankedEntry) o1;
                RankedEntry f2 = (RankedEntry) o2;
                int cmp3 = Integer.compare(f1.rank, f2.rank);
                // Entries with the same rank fall back to key order, so ties still get a fixed
                // order.
                if (cmp3 == 0) {
                    return f1.key.compareTo(f2.key);
                }
                return cmp3;
            case 16:
                SearchNode n1 = (SearchNode) o1;
                SearchNode n2 = (SearchNode) o2;
                // Ascending estimate, so the lowest score comes first.
                return Double.compare(n1.estimate, n2.estimate);
            case 17:
                PlaceItem placeItem1 = (PlaceItem) o1;
                PlaceItem placeItem2 = (PlaceItem) o2;
                return Integer.compare(placeItem1.poiCount, placeItem2.poiCount);
            case 18:
                MapOverlay overlay1 = (MapOverlay) o1;
                MapOverlay overlay2 = (MapOverlay) o2;
                // A null overlay sorts before a non-null one, and two nulls compare as equal.
                if (overlay1 == null || overlay2 == null) {
                    if (overlay1 == null && overlay2 == null) {
                        return 0;
                    }
                    return overlay2 == null ? 1 : -1;
                }
                return Integer.compare(overlay1.getZIndex(), overlay2.getZIndex());
            case 19:
                CacheRequest g1 = (CacheRequest) o1;
                CacheRequest g2 = (CacheRequest) o2;
                return g1.key.compareTo(g2.key);
            case 21:
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;
                // -1 sorts ahead of every other value, and other values compare by subtraction.
                // For example, 5 against -1 gives 1, -1 against -1 gives 0, and 3 against 7 gives
                // -4.
                if (i1.intValue() == -1) {
                    return i2.intValue() == -1 ? 0 : -1;
                } else if (i2.intValue() == -1) {
                    return 1;
                } else {
                    return i1.intValue() - i2.intValue();
                }
            default:
                CityAreaDefaults d1 = (CityAreaDefaults) o1;
                CityAreaDefaults d2 = (CityAreaDefaults) o2;
                // Lower priority numbers come first.
                return d1.priority - d2.priority;
        }
    }
}
