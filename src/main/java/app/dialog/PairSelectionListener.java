/*
 * Callback for a chosen pair of int values, downVal and upVal.
 */
package app.dialog;

public interface PairSelectionListener {
    void onValuesSelected(int downVal, int upVal);
}
