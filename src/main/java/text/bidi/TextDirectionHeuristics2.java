/*
 * Holds four shared DirectionHeuristic instances built once in the static block: ltrHeuristic and
 * rtlHeuristic with no algorithm, and two using TextDirectionAlgorithm.firstStrong, each pair
 * differing only in the boolean.
 */
package text.bidi;

import direction.DirectionHeuristic;

public abstract
class TextDirectionHeuristics2
{
    public static final DirectionHeuristic firstStrongLtrHeuristic;
    public static final DirectionHeuristic firstStrongRtlHeuristic;
    public static final DirectionHeuristic ltrHeuristic;

    static {
        ltrHeuristic = new DirectionHeuristic(null, false);
        rtlHeuristic = new DirectionHeuristic(null, true);

        TextDirectionAlgorithm algorithm = TextDirectionAlgorithm.firstStrong;

        firstStrongLtrHeuristic = new DirectionHeuristic(algorithm, false);
        firstStrongRtlHeuristic = new DirectionHeuristic(algorithm, true);
    }

    public static final DirectionHeuristic rtlHeuristic;
}
