package weatherstate;

/**
 * A screen that can open the explore map from the trip menu (mtrip://explore_map).
 */
public interface MenuCallbacks {
    void onMenuAction();
}
