/*
 * Describes one map request: a fixed type plus mutable text and flags. isFixedType is true only
 * for type 4, the type that sendRequest creates.
 */
package app.viewmodel2;

public final class MapRequest {
 public final int type;
 public boolean enabled;
 public String text;
 public boolean forced;

 public MapRequest(int type) {
  this.type = type;
 }

 public final boolean isFixedType()
 {
  return 4 == type;
 }
}
