package ranking;

/**
 * Gives each item its rank in an ordering; lower ranks sort first.
 */
public interface Ranker {
    int rankOf(Object item);
}
