package n00;

/**
 * Marks a view that an autofit helper ({@link b_2}) resizes; the helper keeps its views in its
 * list c.
 */
public interface a_2 {
}
