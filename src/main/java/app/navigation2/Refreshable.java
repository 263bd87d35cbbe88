/*
 * Declares a single no-argument refresh callback for implementers.
 */
package app.navigation2;

public interface Refreshable {

    void refresh();
}
