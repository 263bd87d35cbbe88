package fontinfo;

/** One font of a family: its weight (100-900) and whether it is italic. */
public final class FontDescriptor {
    public int weight;
    public boolean italic;
}
