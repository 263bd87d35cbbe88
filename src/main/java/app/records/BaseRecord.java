package app.records;

/** Base of the small value rows whose toString reads "Name[field=value, …]". */
public abstract class BaseRecord {
    public final int kind;

    public BaseRecord(int kind) {
        this.kind = kind;
    }

    /** Starts a toString: the class's simple name, then the opening text. */
    public static void appendClassPrefix(Class<?> type, StringBuilder sb, String open) {
        sb.append(type.getSimpleName()).append(open);
    }
}
