/*
 * Callbacks for a dialog's positive, negative and neutral buttons and for its dismissal, each
 * keyed by an int.
 */
package app.dialog;

public interface DialogCallback {
    void onPositiveBtnClick(int key, String event, Object params);

    void onNegativeBtnClick(int key, String event, Object params);

    void onNeutralBtnClick(int key, String event, Object params);

    void onDialogDismiss(int key);
}
