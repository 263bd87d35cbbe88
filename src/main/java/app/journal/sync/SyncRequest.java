/*
 * Plain mutable holder for a sync label, a priority and an urgency flag.
 */
package app.journal.sync;

public final class SyncRequest {

    public String label;
    public int priority;
    public boolean urgent;
}
