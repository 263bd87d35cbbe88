/*
 * Alert dialog that adds nothing to BaseAlertDialogFragment.
 */
package app.dialog;

public class SimpleInfoDialog extends BaseAlertDialogFragment {
}
