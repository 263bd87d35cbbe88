package app.metro;

import java.util.Comparator;

import app.poi2.PointOfInterest2;
import app.travel.model.ComparisonResult;

/**
 * Orders points by rating and vote count; rule sets how many votes one rating point is worth.
 */
public final class PageOrderComparator implements Comparator {
    public final int rule;

    public PageOrderComparator(int rule) {
        this.rule = rule;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        PointOfInterest2 poi1 = (PointOfInterest2) lhs;
        PointOfInterest2 poi2 = (PointOfInterest2) rhs;
        if (poi1 == null && poi2 == null) {
            return ComparisonResult.SAME.id;
        } else if (poi2 == null) {
            return ComparisonResult.GREATER.id;
        } else if (poi1 == null) {
            return ComparisonResult.LESS.id;
        } else {
            int poi1MaxTime = poi1.numberOfVotes;
            double poi1Max = poi1.rating;
            int poi2MaxTime = poi2.numberOfVotes;
            double poi2Max = poi2.rating;

            if ((poi1Max == poi2Max) && (poi1MaxTime == poi2MaxTime)) { // identical rating and vote count
                return ComparisonResult.SAME.id;
            } else if ((poi1Max >= poi2Max) && (poi1MaxTime >= poi2MaxTime)) { // poi1 is at least as good on both counts
                return ComparisonResult.LESS.id;
            } else if ((poi2Max >= poi1Max) && (poi2MaxTime >= poi1MaxTime)) {  // poi2 is at least as good on both counts
                return  ComparisonResult.GREATER.id;
            } else if (poi2Max >= poi1Max + 2.0) {
                return ComparisonResult.GREATER.id;
            } else if (poi1Max >= poi2Max + 2.0) {
                return ComparisonResult.LESS.id;
            } else {
                if (poi1Max > poi2Max) {  // poi1 has a higher rating
                    // With rule 10, ratings 4.5 and 4.0 and votes 100 and 110, the 0.5 lead does
                    // not beat 10 / 10 = 1.0, so poi2 wins. Rule 0 makes the deficit infinite.
                    if (poi1Max - poi2Max > (double) (poi2MaxTime - poi1MaxTime) / rule) {  // rating lead outweighs the vote deficit
                        return ComparisonResult.LESS.id;
                    } else {
                        return ComparisonResult.GREATER.id;
                    }
                } else if ((poi2Max > poi1Max) && (poi1MaxTime > poi2MaxTime)) {  // poi2 has a higher rating but fewer votes
                    if (poi2Max - poi1Max > (double) (poi1MaxTime - poi2MaxTime) / rule) {  // rating lead outweighs the vote deficit
                        return ComparisonResult.GREATER.id;
                    } else {
                        return ComparisonResult.LESS.id;
                    }
                }
            }

            // Reached only when a rating is NaN, as every ordered pair of ratings returns above.
            return ComparisonResult.LESS.id;
        }
    }
}
