/*
 * Immutable pairing of a POI detail fragment with an integer code.
 */
package app.guide.poi;

public final class BaseFragmentHolder {
	public final int code;
	public final PoiDetailBaseFragment owner;

	public BaseFragmentHolder(PoiDetailBaseFragment o, int code) {
		this.owner = o;
		this.code = code;
	}
}
