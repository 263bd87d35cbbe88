package inject;

/**
 * Something that hands out a value on demand (a holder's binding, a parsed track, …).
 */
public interface Supplier2 {
    Object get();
}
