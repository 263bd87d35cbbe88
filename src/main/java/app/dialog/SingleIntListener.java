/*
 * Callback for a single chosen int value.
 */
package app.dialog;

public interface SingleIntListener {
    void onValueSelected(int newValue);
}
