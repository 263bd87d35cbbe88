/*
 * Collects dialog settings in a mutable AlertParams that callers may fill at any time; create()
 * turns the non-null ones into the usual builder calls and then builds.
 */
package app.state2;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * AlertDialog.Builder whose settings can also be written into {@link #params}; create() applies
 * them over what the builder's own setters gave.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public final AlertParams params;

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        // Built on getContext(), the context the super constructor themed with themeResId.
        this.params = new AlertParams(getContext());
    }

    @Override
    public AlertDialog create() {
        AlertParams p = params;
        // A null field is skipped, so params can add or replace a setting but never clear one;
        // buttons and items pass their listener even when it is null.
        if (p.title != null) {
            setTitle(p.title);
        }
        if (p.customTitleView != null) {
            setCustomTitle(p.customTitleView);
        }
        if (p.message != null) {
            setMessage(p.message);
        }
        if (p.positiveButtonText != null) {
            setPositiveButton(p.positiveButtonText, p.positiveButtonListener);
        }
        if (p.negativeButtonText != null) {
            setNegativeButton(p.negativeButtonText, p.negativeButtonListener);
        }
        if (p.items != null) {
            setItems(p.items, p.onClickListener);
        }
        return super.create();
    }
}
