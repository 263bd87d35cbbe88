/*
 * Callback for a changed pair of int values, downVal and upVal.
 */
package app.dialog;

public interface PairChangeListener {
    void onValuesChanged(int downVal, int upVal);
}
