/*
 * Holds a fixed integer code with three mutable flags. The two-argument constructor ignores its
 * second value and starts with pending set to true.
 */
package app.state;

public final class StateFlags {
 public final int code;
 public boolean active;
 public boolean pending;
 public boolean closed;

 public StateFlags(int code, int ignored) {
  this(code);
  this.pending = true;
 }

 public StateFlags(int code) {
  this.code = code;
 }
}
