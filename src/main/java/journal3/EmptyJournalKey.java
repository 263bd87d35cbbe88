package journal3;

/** The result of a journal refresh that found a journal to sync; it carries nothing else. */
public final class EmptyJournalKey {
}
