/*
 * Immutable pairing of a POI detail fragment with an integer code.
 */
package app.guide.poi;

public final class BaseFragmentRef {
	public final PoiDetailBaseFragment owner;
	public final int code;

	public BaseFragmentRef(PoiDetailBaseFragment base, int code) {
		this.owner = base;
		this.code = code;
	}
}
