/*
 * Implements one comparator whose ordering depends on mode: 0 orders points of interest by their
 * distance to the nearest point in a reference list, 1 orders by a ranker's rank, and any other
 * value orders aspect ratios by closeness to a target ratio. The operand's required type follows
 * the mode (ArrayList, Ranker or Rational), so a mismatched pair throws ClassCastException only
 * when compare runs.
 */
package app.metro;

import android.util.Rational;

import app.poi2.PointOfInterest2;
import app.travel.model.ComparisonResult;
import ranking.Ranker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public final class MultiKeyComparator implements Comparator {

    public final int mode;
    public final Object operand;

    public MultiKeyComparator(Object operand, int mode) {
        this.mode = mode;
        this.operand = operand;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch (mode) {
            case 0:
                // Orders points by their smallest distance to any point in the operand list, nearest first
                PointOfInterest2 poi1 = (PointOfInterest2) lhs;
                PointOfInterest2 poi2 = (PointOfInterest2) rhs;
                if (poi1 == null && poi2 == null) {
                    return ComparisonResult.SAME.id;
                } else if (poi2 == null) {
                    return ComparisonResult.GREATER.id;
                } else if (poi1 == null) {
                    return ComparisonResult.LESS.id;
                } else {
                    // Both minima start at 1E08, so an empty operand list leaves them equal and
                    // every non-null pair compares SAME. Distances above 1E08 are treated as 1E08.
                    double property1 = 1E08;
                    double property2 = 1E08;
                    Iterator mainIt = ((ArrayList) operand).iterator();
                    while (mainIt.hasNext()) {
                        PointOfInterest2 ecos = (PointOfInterest2) mainIt.next();
                        property1 = Math.min(poi1.distanceFrom(ecos), property1);
                        property2 = Math.min(poi2.distanceFrom(ecos), property2);
                    }

                    return property1 > property2 ?
                            ComparisonResult.GREATER.id :
                            property1 < property2 ?
                                    ComparisonResult.LESS.id :
                                    ComparisonResult.SAME.id;
                }
            case 1:
                Ranker ranker = (Ranker) operand;
                int diff = ranker.rankOf(lhs) - ranker.rankOf(rhs);
                // When ranks are equal, the class name breaks the tie, so equal-ranked objects of
                // different classes still get an order. Equal-ranked objects of the same class
                // return 0.
                return diff == 0 ? lhs.getClass().getName().compareTo(rhs.getClass().getName()) : diff;
            default:
                // Orders aspect ratios by how close they are to the target, closest first
                Rational aspectRatio1 = (Rational) lhs;
                Rational aspectRatio2 = (Rational) rhs;
                Rational target = (Rational) operand;

                float aspect1 = aspectRatio1.floatValue();
                float aspect2 = aspectRatio2.floatValue();
                float targetAspect = target.floatValue();

                float descaledAspect1, descaledAspect2;

                // Dividing the smaller value by the larger gives a closeness of at most 1, where 1
                // is an exact match. With a target of 16/9 (about 1.778), 4/3 scores 0.75 and 2.0
                // scores about 0.889.
                if (aspect1 > targetAspect) {
                    descaledAspect1 = targetAspect / aspect1;
                } else {
                    descaledAspect1 = aspect1 / targetAspect;
                }

                if (aspect2 > targetAspect) {
                    descaledAspect2 = targetAspect / aspect2;
                } else {
                    descaledAspect2 = aspect2 / targetAspect;
                }

                // The arguments are swapped so the higher closeness sorts first. In the example
                // above, 2.0 comes before 4/3.
                return Float.compare(descaledAspect2, descaledAspect1);
        }
    }
}
