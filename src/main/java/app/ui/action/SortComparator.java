package app.ui.action;

import androidx.media3.ui.f0_2;

import app.core.CacheRequest;
import app.marker.MapMarker;
import app.poi2.PlaceItem;

import areas.CityAreaDefaults;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;
import com.google.firebase.firestore.core.FieldFilter;
import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.FieldIndex;
import com.google.firebase.firestore.model.MutableDocument;
import com.google.firebase.firestore.model.TargetIndexMatcher;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.firestore.util.Util;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import map.overlay.MapOverlay;
import map.poi2.SearchNode;

import o4.e_2;
import o4.f_2;
import o4.k_2;
import o4.n_2;
import o4.o_2;

import org.jsoup.nodes.Entities;

import ranking.RankedEntry;

import tb.a0_2;
import tb.c0_2;
import tb.x1_2;

import u3.p_2;

/**
 * One comparator class covering many element types, selected by kind. Elements of the wrong type
 * for the kind fail with ClassCastException.
 */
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
                // A null second marker sorts the first one after it. A null first marker against a
                // non-null second compares equal.
                if (m2 != null) {
                    if (m1 == null) {
                        return 0;
                    }
                    return Double.compare(m1.distance, m2.distance);
                }
                return 1;
            case 1:
                f0_2 p1 = (f0_2) o1;
                f0_2 p2 = (f0_2) o2;
                // Descending by b. Ties are broken ascending by c, then by d.
                int cmp = Integer.compare(p2.b, p1.b);
                if (cmp == 0) {
                    cmp = p1.c.compareTo(p2.c);
                    if (cmp == 0) {
                        cmp = p1.d.compareTo(p2.d);
                    }
                    return cmp;
                }
                return cmp;
            case 2:
                f0_2 p3 = (f0_2) o1;
                f0_2 p4 = (f0_2) o2;
                // Descending by a, with ties also broken in descending order of c, then d.
                int cmp2 = Integer.compare(p4.a, p3.a);
                if (cmp2 == 0) {
                    cmp2 = p4.c.compareTo(p3.c);
                    if (cmp2 == 0) {
                        cmp2 = p4.d.compareTo(p3.d);
                    }
                    return cmp2;
                }
                return cmp2;
            case 3:
                return ((Integer) o1).compareTo((Integer) o2);
            case 4:
                return CrashlyticsReportPersistence.d((File) o1, (File) o2);
            case 5:
                return CrashlyticsReportPersistence.c((File) o1, (File) o2);
            case 6:
                return Document.a((Document) o1, (Document) o2);
            case 7:
                return ((DocumentKey) o1).compareTo((DocumentKey) o2);
            case 8:
                return FieldIndex.a((FieldIndex) o1, (FieldIndex) o2);
            case 9:
                return FieldIndex.IndexOffset.a((MutableDocument) o1, (MutableDocument) o2);
            case 10:
                return TargetIndexMatcher.a((FieldFilter) o1, (FieldFilter) o2);
            case 11:
                return AsyncQueue.a((AsyncQueue.DelayedTask) o1, (AsyncQueue.DelayedTask) o2);
            case 12:
                return Util.a((Comparable) o1, (Comparable) o2);
            case 13:
                return ((Comparable) o1).compareTo(o2);
            case 14:
                byte[] b1 = (byte[]) o1;
                byte[] b2 = (byte[]) o2;
                // Arrays of different lengths never reach the byte loop, so a shorter array always
                // sorts first. For example, a 2-byte array comes before any 3-byte array.
                if (b1.length == b2.length) {
                    for (int index = 0; index < b1.length; index++) {
                        byte b = b1[index];
                        byte otherByte = b2[index];
                        if (b != otherByte) {
                            // Bytes compare signed. For example, 0x01 against 0xFF gives 1 - (-1)
                            // = 2, so the 0xFF byte sorts first.
                            return b - otherByte;
                        }
                    }
                    return 0;
                }
                return b1.length - b2.length;
            case 15:
                RankedEntry f1 = (RankedEntry) o1;
                RankedEntry f2 = (RankedEntry) o2;
                // Ascending rank, with equal ranks ordered by key.
                int cmp3 = Integer.compare(f1.rank, f2.rank);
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
                // Null overlays sort before all non-null ones. Two nulls compare equal.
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
            case 20:
                p_2 z1 = (p_2) o1;
                p_2 z2 = (p_2) o2;
                // Reversed operands give descending order of j.
                return z2.j - z1.j;
            case 21:
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;
                // -1 sorts ahead of every other value; the rest are ascending. For example, [3,
                // -1, 1] becomes [-1, 1, 3].
                if (i1.intValue() == -1) {
                    return i2.intValue() == -1 ? 0 : -1;
                } else if (i2.intValue() == -1) {
                    return 1;
                } else {
                    return i1.intValue() - i2.intValue();
                }
            case 22:
                List l1 = (List) o1;
                List l2 = (List) o2;
                // Only the first element of each list is compared. An empty list throws
                // IndexOutOfBoundsException.
                f_2 info1 = (f_2) l1.get(0);
                f_2 info2 = (f_2) l2.get(0);
                return Integer.compare(info1.f, info2.f);
            case 23:
                List desired = (List) o1;
                List current = (List) o2;
                // Collections.max throws NoSuchElementException on an empty list, so both lists
                // must be non-empty.
                return a0_2.g(n_2.c((n_2) Collections.max(desired, new SortComparator(26)), (n_2) Collections.max(current, new SortComparator(26)))).a(desired.size(), current.size()).b((n_2) Collections.max(desired, new SortComparator(27)), (n_2) Collections.max(current, new SortComparator(27)), new SortComparator(27)).f();
            case 24:
                List maxList1 = (List) o1;
                List maxList2 = (List) o2;
                // Each list is reduced to its maximum under natural ordering, so empty lists throw
                // NoSuchElementException.
                return ((e_2) Collections.max(maxList1)).c((e_2) Collections.max(maxList2));
            case 25:
                List firstList1 = (List) o1;
                List firstList2 = (List) o2;
                return ((k_2) firstList1.get(0)).c((k_2) firstList2.get(0));
            case 26:
                return n_2.c((n_2) o1, (n_2) o2);
            case 27:
                n_2 new1 = (n_2) o1;
                n_2 new2 = (n_2) o2;
                int r1 = new1.y;
                int r2 = new2.y;
                x1_2 key1 = o_2.k;
                if (!new1.e || !new1.t) {
                    key1 = key1.a();
                }
                boolean flag = new1.f.B;
                a0_2 chain = c0_2.a;
                if (flag) {
                    chain = chain.b(Integer.valueOf(r1), Integer.valueOf(r2), o_2.k.a());
                }
                return chain.b(new1.R, new2.R, key1).b(r1, r2, key1).f();
            case 28:
                String c1 = (String) o1;
                String c2 = (String) o2;
                return Entities.EscapeMode.a(c1, c2);
            default:
                // Reached for 29 and any other value. Ascending priority.
                CityAreaDefaults d1 = (CityAreaDefaults) o1;
                CityAreaDefaults d2 = (CityAreaDefaults) o2;
                return d1.priority - d2.priority;
        }
    }
}
