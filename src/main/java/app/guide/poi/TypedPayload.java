package app.guide.poi;

/**
 * Immutable pair of an integer code and any payload; the constructor takes the payload first.
 */
public final class TypedPayload {
	public final int code;
	public final Object payload;

	public TypedPayload(Object object, int code) {
		this.code = code;
		this.payload = object;
	}
}
