/*
 * Dialog click listener whose onClick only reads the static field
 * IntegrationValidatorDialogRowItem.a into a local and does nothing else.
 */
package dialogclick;

import android.content.DialogInterface;

import io.branch.referral.validators.IntegrationValidatorDialogRowItem;

public final class ValidatorClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int value = IntegrationValidatorDialogRowItem.a;
    }

}
