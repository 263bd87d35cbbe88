/*
 * Receiver for a login selection, given as a forward key and a mode.
 */
package app.login2;

public interface LoginSelectionListener {

    void onSelected(int forwardKey, int forwardMode);
}
