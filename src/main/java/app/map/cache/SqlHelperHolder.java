package app.map.cache;

/** Keeps the helper of the last database seen (see getOrCreateHelper). */
public final class SqlHelperHolder {
    public SqlHelper helper;
}
