package data.live;

/**
 * Gated live data that also offers refresh() to reload its value on demand.
 */
public abstract class RefreshableLiveData extends GatedLiveData implements Refreshable {

}
