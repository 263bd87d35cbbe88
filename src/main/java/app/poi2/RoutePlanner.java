/*
 * Orders points of interest into a short visiting route from an optional start coordinate, then
 * shares the ordered route out over day periods. Callers add or remove points, which also updates
 * the per-category tally in counts, and then call buildRoute. buildRoute reorders points in place,
 * and fillCategories reads that order, so it should run afterwards. buildRoute clusters points
 * lying within 500 m of each other and orders the clusters, using nearest neighbour for up to four
 * and cheapest insertion otherwise, followed by best-swap rounds. It then orders the points inside
 * each cluster and ends with adjacent swaps along the whole list.
 */
package app.poi2;

import app.travel.model.DayPeriod;
import app.util3.GeoUtils;
import com.zentatec.ngx.SKCoordinate;
import geo.GeoCoordinate;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;

public final class RoutePlanner {
    /**
     * Route in visiting order once buildRoute has run; addPoint and removePoint edit it directly.
     */
    public ArrayList<PointOfInterest2> points;
    /**
     * Filled by fillCategories, mapping each period to the slice of points it receives.
     */
    public final HashMap categoryPoints;
    /**
     * ALL makes fillCategories spread the points over every period that can auto-fill; any other
     * value receives the whole route.
     */
    public final DayPeriod category;
    public final Integer index;
    public final org.maplibre.android.style.sources.NumberMap counts;
    /**
     * May be null; minDistanceFromPoint then returns its large default, and maxDistanceToGroup and
     * minDistanceToPoints skip it.
     */
    public GeoCoordinate start;
    public final OffsetDateTime time;
    /**
     * Changes only through addDistance; buildRoute does not update it.
     */
    public double totalDistance;

    /**
     * Smallest distance in metres from point to an element of list, skipping elements equal to
     * point. It returns 100000000 when point is null or no element is measured. With a null start,
     * the same constant then appears on both sides of the comparisons in buildRoute.
     */
    public static double minDistanceFromPoint(GeoCoordinate point, ArrayList list) {
        double min = 100000000;
        if (point == null) return min;
        for (Object t3 : list) {
            SKCoordinate p = (PointOfInterest2) t3;
            if (!point.equals(p))
                min = Math.min(GeoUtils.distanceMeters(point.b, point.a, p.b, p.a), min);
        }
        return min;
    }

    /**
     * Smallest distanceFrom between p2 and members of list, skipping members whose b and a fields
     * equal p2's, so a point is not measured against itself inside its own cluster.
     */
    public static double minDistanceToList(PointOfInterest2 p2, ArrayList list) {
        double min = 100000000;
        if (p2 == null) return min;
        for (Object t2 : list) {
            PointOfInterest2 p3 = (PointOfInterest2) t2;
            if (p3 != null && p3.b == p2.b && p3.a == p2.a)
                continue;
            min = Math.min(p2.distanceFrom(p3), min);
        }
        return min;
    }

    /**
     * Gap between two clusters as the shortest cross pair, at one distance call per pair; returns
     * 100000000 if either list is empty.
     */
    public static double minDistanceBetween(ArrayList l1, ArrayList l2) {
        double min = 100000000;
        for (Object t1 : l1) {
            PointOfInterest2 p1 = (PointOfInterest2) t1;
            for (Object t2 : l2) {
                PointOfInterest2 p2 = (PointOfInterest2) t2;
                min = Math.min(p1.distanceFrom(p2), min);
            }
        }
        return min;
    }

    /**
     * Does nothing when an index is out of range instead of throwing. Calling it twice with the
     * same indexes restores the list, which the trial swaps in buildRoute rely on.
     */
    public static void swap(ArrayList list, int posA, int posB) {
        if (posA > -1 && posA < list.size() && posB > -1 && posB < list.size()) {
            Object pA = list.get(posA);
            Object pB = list.get(posB);
            list.set(posA, pB);
            list.set(posB, pA);
        }
    }

    public RoutePlanner(GeoCoordinate start, int index, double totalDistance, OffsetDateTime time, DayPeriod category) {
        this.index = index;
        this.start = start;
        this.totalDistance = totalDistance;
        this.category = category;
        this.time = time;
        points = new ArrayList<>();
        categoryPoints = new HashMap<>();
        counts = new org.maplibre.android.style.sources.NumberMap(false);
    }

    public final void addDistance(double distance) {
        this.totalDistance += distance;
    }

    public final void addPoint(PointOfInterest2 p) {
        counts.put(p.categoryId, counts.c(p.categoryId) + 1);
        points.add(p);
    }

    /**
     * Largest distance from p2 to the other routed points whose cityId equals gid, also counting
     * the start when it is set. A gid of zero or less matches no point, and with no start either
     * the result is 0.
     */
    public final double maxDistanceToGroup(int gid, PointOfInterest2 p2) {
        double max = 0;
        for (Object t : points) {
            PointOfInterest2 p = (PointOfInterest2) t;
            if (gid > 0 && p.cityId == gid && !p2.equals(p))
                max = Math.max(p2.distanceFrom(p), max);
        }
        if (start != null)
            max = Math.max(p2.distanceTo(start), max);
        return max;
    }

    /**
     * Nearest distance from p2 to another routed point or to the start; 100000000 when there is
     * neither.
     */
    public final double minDistanceToPoints(PointOfInterest2 p2) {
        double min = 100000000;
        for (Object t : points) {
            PointOfInterest2 p = (PointOfInterest2) t;
            if (!p2.equals(p))
                min = Math.min(p2.distanceFrom(p), min);
        }
        if (start != null)
            min = Math.min(p2.distanceTo(start), min);
        return min;
    }

    /**
     * Does nothing on an empty route. Clusters are ArrayLists of points: list holds them unordered
     * and list2 in route order.
     */
    public final void buildRoute() {

        if (points.isEmpty())
            return;

        // group points lying within 500 m of an existing group
        ArrayList list = new ArrayList<>();
        // Each point joins the cluster whose nearest member lies within 500 m, with ties going to
        // the later cluster because of <=, or opens a new one. Example: A and B are 300 m apart,
        // and C is 400 m from B but 700 m from A, so all three share one cluster.
        for (Object t2 : points) {
            PointOfInterest2 p2 = (PointOfInterest2) t2;
            int best = -1;
            double maxDist = 500.0d;
            for (int i4 = 0; i4 < list.size(); i4++) {
                ArrayList l2 = (ArrayList) list.get(i4);
                double dist = minDistanceToList(p2, l2);
                if (dist <= maxDist) {
                    best = i4;
                    maxDist = dist;
                }
            }
            if (best == -1) {
                ArrayList l3 = new ArrayList<>();
                l3.add(p2);
                list.add(l3);
            } else {
                ((ArrayList) list.get(best)).add(p2);
            }
        }

        // merge groups that came closer than 500 m to each other
        boolean merged = true;
        // A point can sit within 500 m of a cluster formed after it joined another, so pairs are
        // merged until no two clusters are that close. Both loops restart after each merge because
        // list has shrunk.
        while (merged) {
            int size = list.size();
            merged = false;
            for (int i2 = 0; i2 < size; i2++) {
                ArrayList l1 = (ArrayList) list.get(i2);
                int size2 = list.size();
                for (int i5 = 0; i5 < size2; i5++) {
                    ArrayList l2 = (ArrayList) list.get(i5);
                    if (l1 != l2 && minDistanceBetween(l1, l2) <= 500.0d) {
                        l1.addAll(l2);
                        list.remove(l2);
                        merged = true;
                        break;
                    }
                }
                if (merged) {
                    break;
                }
            }
        }

        ArrayList list2 = new ArrayList<>();

        // The first cluster is the one nearest the start, or index 0 when start is null, since the
        // loop then does not run. After that, the cluster nearest the last chosen one is taken
        // each time.
        if (list.size() <= 4) {
            // nearest neighbour ordering of the groups, starting next to the start point
            int sp = -1;
            double mindt = 1000000;
            for (int i1 = 0; start != null && i1 < list.size(); i1++) {
                ArrayList l1 = (ArrayList) list.get(i1);
                double mind = minDistanceFromPoint(start, l1);
                if (mind < mindt) {
                    sp = i1;
                    mindt = mind;
                }
            }
            if (sp == -1)
                sp = 0;
            list2.add(list.get(sp));
            list.remove(sp);

            while (!list.isEmpty()) {
                sp = -1;
                mindt = 1000000;
                for (int h = 0; h < list.size(); h++) {
                    double mind = minDistanceBetween((ArrayList) list2.get(list2.size() - 1),
                            (ArrayList) list.get(h));
                    if (mind < mindt) {
                        sp = h;
                        mindt = mind;
                    }
                }
                // Reached only when every remaining gap is at least 1000000; the first remaining
                // cluster is taken.
                if (sp == -1) {
                    sp = 0;
                }
                list2.add(list.get(sp));
                list.remove(sp);
            }
            list.clear();
        } else {
            // cheapest insertion of the groups, done twice
            list2.add(list.get(0));
            list.remove(0);

            for (Object arr : list) {
                ArrayList l2 = (ArrayList) arr;
                int pos = -1;
                double minVal = 1000000;
                for (int h = 0; h <= list2.size(); h++) {
                    double val;
                    if (h == 0) {
                        // Cost of inserting l2 in front: the start-to-first link is replaced by
                        // start to l2 plus l2 to the old first. Example: start–first 400, start–l2
                        // 100 and l2–first 250 give −400+100+250 = −50.
                        val = -minDistanceFromPoint(start, (ArrayList) list2.get(0));
                        val += minDistanceFromPoint(start, l2);
                        val += minDistanceBetween(l2, (ArrayList) list2.get(0));
                    } else if (h != list2.size()) {
                        val = -minDistanceBetween((ArrayList) list2.get(h - 1), (ArrayList) list2.get(h));
                        val += minDistanceBetween((ArrayList) list2.get(h - 1), l2);
                        val += minDistanceBetween(l2, (ArrayList) list2.get(h));
                    } else {
                        val = -minDistanceFromPoint(start, (ArrayList) list2.get(list2.size() - 1));
                        val += minDistanceFromPoint(start, l2);
                        val += minDistanceBetween(l2, (ArrayList) list2.get(list2.size() - 1));
                    }
                    if (!(val < minVal)) continue;
                    minVal = val;
                    pos = h;
                }
                // Stays −1 only when every cost is at least 1000000, and the cluster then goes to
                // the front.
                if (pos == -1) pos = 0;
                list2.add(pos, l2);
            }
            list.clear();

            // Second insertion pass: the first-pass order becomes the input sequence, and its
            // first cluster seeds the new order.
            list.addAll(list2);
            list2.clear();
            list2.add(list.get(0));
            list.remove(0);

            for (Object arr : list) {
                ArrayList l2 = (ArrayList) arr;
                int pos = -1;
                double minVal = 1000000;
                for (int h = 0; h <= list2.size(); h++) {
                    double val;
                    if (h == 0) {
                        val = -minDistanceFromPoint(start, (ArrayList) list2.get(0));
                        val += minDistanceFromPoint(start, l2);
                        val += minDistanceBetween(l2, (ArrayList) list2.get(0));
                    } else if (h == list2.size()) {
                        val = -minDistanceFromPoint(start, (ArrayList) list2.get(list2.size() - 1));
                        val += minDistanceFromPoint(start, l2);
                        val += minDistanceBetween(l2, (ArrayList) list2.get(list2.size() - 1));
                    } else {
                        val = -minDistanceBetween((ArrayList) list2.get(h - 1), (ArrayList) list2.get(h));
                        val += minDistanceBetween((ArrayList) list2.get(h - 1), l2);
                        val += minDistanceBetween(l2, (ArrayList) list2.get(h));
                    }
                    if (!(val < minVal)) continue;
                    minVal = val;
                    pos = h;
                }
                if (pos == -1) {
                    pos = 0;
                }
                list2.add(pos, l2);
            }
            list.clear();
        }

        // 2-opt on the group order, the first group stays in place
        if (list2.size() > 2) {
            boolean improved = true;
            while (improved) {
                double len = minDistanceFromPoint(start, (ArrayList) list2.get(0));
                len += minDistanceFromPoint(start, (ArrayList) list2.get(list2.size() - 1));
                for (int i = 0; i < list2.size() - 1; i++) {
                    len += minDistanceBetween((ArrayList) list2.get(i), (ArrayList) list2.get(i + 1));
                }
                int bestA = -1;
                int bestB = -1;
                improved = false;
                for (int z = 1; z < list2.size() - 1; z++) {
                    for (int h = z + 1; h < list2.size(); h++) {
                        swap(list2, z, h);
                        double val = minDistanceFromPoint(start, (ArrayList) list2.get(0));
                        val += minDistanceFromPoint(start, (ArrayList) list2.get(list2.size() - 1));
                        for (int i = 0; i < list2.size() - 1; i++) {
                            val += minDistanceBetween((ArrayList) list2.get(i), (ArrayList) list2.get(i + 1));
                        }
                        if (val < len) {
                            bestA = z;
                            bestB = h;
                            improved = true;
                            len = val;
                        }
                        swap(list2, z, h);
                    }
                }
                if (improved) {
                    swap(list2, bestA, bestB);
                }
            }
        }

        list2.size();
        // Clusters are handled in route order, so the last point of the previous cluster is
        // already final when the next cluster picks its entry.
        for (int k = 0; k < list2.size(); k++) {
            ArrayList l1 = (ArrayList) list2.get(k);
            // the point closest to the previous group (or to the start) goes first
            double bestDist = 1000000;
            int posmin = -1;
            for (int i = 0; i < l1.size(); i++) {
                PointOfInterest2 p2 = (PointOfInterest2) l1.get(i);
                // The first cluster is entered at the point nearest the start; later clusters are
                // entered at the point nearest the previous cluster's last point. That point moves
                // to index 0.
                if (k == 0) {
                    double dt = p2.distanceTo(start);
                    if (dt < bestDist) {
                        posmin = i;
                        bestDist = dt;
                    }
                } else {
                    ArrayList prev = (ArrayList) list2.get(k - 1);
                    double dt1 = p2.distanceFrom((PointOfInterest2) prev.get(prev.size() - 1));
                    if (dt1 < bestDist) {
                        bestDist = dt1;
                        posmin = i;
                    }
                }
            }
            if (posmin != -1) {
                PointOfInterest2 p2 = (PointOfInterest2) l1.get(posmin);
                l1.remove(posmin);
                l1.add(0, p2);
            }
            // the point closest to the next group (or farthest from the start for the last group) goes last
            if (l1.size() > 2) {
                bestDist = k == list2.size() - 1 ? 0.0d : 1000000;

                posmin = -1;
                for (int i = 0; i < l1.size(); i++) {
                    PointOfInterest2 p2 = (PointOfInterest2) l1.get(i);
                    if (i != 0) {
                        if (k == list2.size() - 1) {
                            double dt = p2.distanceTo(start);
                            if (dt > bestDist) {
                                posmin = i;
                                bestDist = dt;
                            }
                        } else if (minDistanceToList(p2, (ArrayList) list2.get(k + 1)) < bestDist) {
                            bestDist = minDistanceToList(p2, (ArrayList) list2.get(k + 1));
                            posmin = i;
                        }
                    }
                }
                if (posmin != -1) {
                    PointOfInterest2 p2 = (PointOfInterest2) l1.get(posmin);
                    l1.remove(posmin);
                    l1.add(p2);
                    int poiId = p2.localPoiId;
                }
            }
            // 2-opt inside the group, first and last point stay in place
            if (l1.size() > 3) {
                boolean improved = true;
                while (improved) {
                    double val = 0.0d;
                    for (int i = 0; i < l1.size() - 1; i++) {
                        val += ((PointOfInterest2) l1.get(i)).distanceFrom((PointOfInterest2) l1.get(i + 1));
                    }
                    int bestA = -1;
                    int bestB = -1;
                    improved = false;
                    for (int z = 1; z < l1.size() - 2; z++) {
                        for (int i6 = z + 1; i6 < l1.size() - 1; i6++) {
                            if (i6 != z) {
                                swap(l1, z, i6);
                                double val1 = 0.0d;
                                for (int i3 = 0; i3 < l1.size() - 1; i3++) {
                                    val1 += ((PointOfInterest2) l1.get(i3)).distanceFrom((PointOfInterest2) l1.get(i3 + 1));
                                }
                                if (val1 < val) {
                                    bestA = z;
                                    bestB = i6;
                                    val = val1;
                                    improved = true;
                                }
                                swap(l1, z, i6);
                            }
                        }
                    }
                    if (improved) {
                        swap(l1, bestA, bestB);
                    }
                }
            }
            // move a point next to an earlier point when it is much closer to it than that point's successor
            boolean ins;
            // For each point from index 2, the code finds the nearest earlier point at index h (1
            // to i − 2) that is closer than half the gap from h to h+1. The point is reinserted at
            // index h, ahead of that point. Example: gap h→h+1 is 800 and the point is 300 from h,
            // so 300 < 400 and it moves. Index 0 is never a target. No move is made in the second
            // cluster (k == 1). Any move triggers another scan.
            do {
                ins = false;
                int min = 0;
                int max = 0;
                int size3 = l1.size();
                for (int i = 2; i < size3; i++) {
                    bestDist = 1000000;

                    for (int h = 0; h <= i - 2; h++) {
                        if (k != 1 && h != 0) {
                            double mind = ((PointOfInterest2) l1.get(i)).distanceFrom((PointOfInterest2) l1.get(h));
                            if (mind < ((PointOfInterest2) l1.get(h)).distanceFrom((PointOfInterest2) l1.get(h + 1)) / 2.0
                                    && mind < bestDist) {
                                bestDist = mind;
                                min = h;
                                max = i;
                            }
                        }
                    }
                    if (bestDist < 1000000) {
                        PointOfInterest2 p2 = (PointOfInterest2) l1.get(max);
                        l1.remove(max);
                        l1.add(min, p2);
                        int poiId = p2.localPoiId;
                        ins = true;
                    }
                }
            } while (ins);
        }
        // Concatenating the clusters in route order gives the final point sequence.
        points.clear();
        for (Object t2 : list2) {
            points.addAll((ArrayList) t2);
        }
        list2.clear();

        // swap neighbouring points while that shortens the route
        boolean swapped = true;
        // Each adjacent pair from index 1 is checked. gain is how much closer the next point is
        // than the current one to the predecessor. distNext − distCurrent is how much farther the
        // next point is from the point after the pair, or from the start at the tail. A positive
        // sum swaps the pair. Example: prev→cur 500, prev→next 200, next→after 400, cur→after 100
        // gives 300 + 300 > 0.
        while (swapped) {
            swapped = false;
            for (int i5 = 1; i5 < points.size() - 1; i5++) {
                int next = i5 + 1;
                double gain;
                if (i5 != 0) {
                    PointOfInterest2 prev = (PointOfInterest2) points.get(i5 - 1);
                    gain = ((PointOfInterest2) points.get(i5)).distanceFrom(prev)
                            - ((PointOfInterest2) points.get(next)).distanceFrom(prev) + 0.0;
                } else {
                    gain = ((PointOfInterest2) points.get(i5)).distanceTo(start)
                            - ((PointOfInterest2) points.get(next)).distanceTo(start) + 0.0;
                }
                double distNext;
                double distCurrent;
                if (next != points.size() - 1) {
                    PointOfInterest2 after = (PointOfInterest2) points.get(i5 + 2);
                    distNext = ((PointOfInterest2) points.get(next)).distanceFrom(after);
                    distCurrent = ((PointOfInterest2) points.get(i5)).distanceFrom(after);
                } else {
                    distNext = ((PointOfInterest2) points.get(next)).distanceTo(start);
                    distCurrent = ((PointOfInterest2) points.get(i5)).distanceTo(start);
                }
                if (distNext - distCurrent + gain > 0.0) {
                    swap(points, next, i5);
                    swapped = true;
                }
            }
        }
    }

    /**
     * Reverses addPoint: removes the first element equal to p and lowers its category tally.
     */
    public final void removePoint(PointOfInterest2 p) {
        counts.put(p.categoryId, counts.c(p.categoryId) - 1);
        points.remove(p);
    }

    /**
     * For ALL, periods are taken in startPeriod order, and each period that can auto-fill receives
     * a consecutive run of the ordered points.
     */
    public final void fillCategories() {
        HashMap<DayPeriod, ArrayList> categories = categoryPoints;
        categories.clear();
        if (category != DayPeriod.ALL) {
            categories.put(category, new ArrayList<PointOfInterest2>());
            categories.get(category).addAll(points);
        } else {
            DayPeriod[] cats = DayPeriod.values();
            // The periods are declared by name, not by time: the route is shared out from the earliest one.
            java.util.Arrays.sort(cats, java.util.Comparator.comparingInt(p -> p.startPeriod));
            int sum = 0;
            for (Object t : points)
                sum = (int) (sum + ((PointOfInterest2) t).duration);
            int count = 0;
            for (DayPeriod cat : cats) {
                if (cat.canAutoFill)
                    count++;
            }
            int totDist = points.size();
            ArrayList ignore = new ArrayList<Integer>();
            // Shares per auto-fill period, rounded up: maxP is the point count and max is the
            // total duration. Example: 7 points with durations summing to 420 over 3 periods give
            // maxP 3 and max 140.
            int maxP = (int) Math.ceil((double) totDist / count);
            int max = (int) Math.ceil((double) sum / count);
            PointOfInterest2 p;
            int catSum;

            int i_3 = 0;
            for (DayPeriod cat : cats) {
                if (cat.canAutoFill) {
                    if (!categories.containsKey(cat))
                        categories.put(cat, new ArrayList<PointOfInterest2>());
                    catSum = 0;
                    // i_3 is declared outside the period loop, so each period resumes where the
                    // previous one stopped, and the point that caused a break is offered to the
                    // next period first.
                    for (; i_3 < totDist; i_3++) {
                        p = (PointOfInterest2) points.get(i_3);
                        // ignore holds each assigned localPoiId, so a given id is placed only once
                        // even if it occurs again later in the list.
                        if (!ignore.contains(p.localPoiId)) {
                            // A period closes when it already holds maxP points and this point
                            // would bring its duration to max or beyond, but not while catSum is
                            // still 0. Example: with 3 points summing to 120, a point of 30
                            // reaches 150 and closes it. A maxItems above −1 caps the count on its
                            // own.
                            if (categories.get(cat).size() >= maxP && catSum > 0
                                    && catSum + p.duration >= max)
                                break;
                            if (cat.maxItems > -1
                                    && categories.get(cat).size() >= cat.maxItems)
                                break;
                            catSum = (int) (catSum + p.duration);
                            categories.get(cat).add(p);
                            ignore.add(p.localPoiId);
                        }
                    }
                }
            }
            ignore.clear();
        }
    }
}
