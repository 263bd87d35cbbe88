/*
 * Wraps one raw HashMap, created empty and exposed as a final field.
 */
package search2;

import java.util.HashMap;

public final class PoiCache{
	public final HashMap cache = new HashMap<>();
}
