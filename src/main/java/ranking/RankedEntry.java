package ranking;

/** A keyed entry ordered by rank, ties ordered by key (SortComparator kind 15). */
public final class RankedEntry {
    public final String key;
    public final int rank;

    public RankedEntry(String key, int rank) {
        this.key = key;
        this.rank = rank;
    }
}
