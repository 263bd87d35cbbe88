package app.model;

/** A guide epub item: its label (the file link) and its id, used as the file's timestamp. */
public final class ArticleSummary {
    public String label;
    public long timestamp;
}
