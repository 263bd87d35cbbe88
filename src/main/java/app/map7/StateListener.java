/*
 * Callback interface that reports one boolean state change to its implementer.
 */
package app.map7;

public interface StateListener {
	public void onStateChanged(boolean state);
}
