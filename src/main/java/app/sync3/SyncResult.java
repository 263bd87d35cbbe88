/*
 * Outcome of SyncStatusLoader.load: a status code and the forced flag.
 */
package app.sync3;

public final class SyncResult {
    public int status;
    public boolean forced;
}
