package app.refresh;

/**
 * Refreshes the genius screen's category list after a setting changed.
 */
public interface GeniusRefresher {
    void refresh();
}
