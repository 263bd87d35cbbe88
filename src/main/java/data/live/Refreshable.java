package data.live;

/**
 * Implemented by objects whose data can be reloaded on demand.
 */
public interface Refreshable {

    /**
     * Reloads the data. It takes no arguments and returns nothing.
     */
    void refresh();
}
