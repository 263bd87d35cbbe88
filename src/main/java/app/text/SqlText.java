package app.text;

/** Joins the pieces of SQL text. */
public final class SqlText {
    private SqlText() {
    }

    /** The five pieces of a count subquery condition, in order. */
    public static String buildCountSubquery(String select, String condition, String close, String comparison, String tail) {
        return select + condition + close + comparison + tail;
    }

    /** A builder holding the text followed by the clause. */
    public static StringBuilder appendClause(String text, String clause) {
        return new StringBuilder(text).append(clause);
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
