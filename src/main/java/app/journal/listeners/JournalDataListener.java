/*
 * Callback interface whose single method signals that journal data changed.
 */
package app.journal.listeners;

public interface JournalDataListener {

    void onDataChanged();
}
