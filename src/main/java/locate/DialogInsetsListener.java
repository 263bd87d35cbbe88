/*
 * Lets the dialog use one class for both window-insets and result callbacks. The top inset becomes
 * top padding on the header layout and the bottom inset becomes bottom padding on the waiting
 * validate button, so each side is padded by exactly the inset it faces.
 */
package locate;

import android.widget.LinearLayout;

import app.guide.view.ItemCallback;

import com.velbevik.view.component.police.WaitingButton;

import result.Callback2;

import androidx.core.view.WindowInsetsCompat;

import androidx.core.graphics.Insets;

/**
 * Shared callback for the dialog. onSelected applies window insets, and onResult resets the
 * validate button whatever kind is given.
 */
public final class DialogInsetsListener implements ItemCallback, Callback2 {

    public final TravelerLocateDialog owner;

    public final int kind;

    public DialogInsetsListener(TravelerLocateDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onSelected(WindowInsetsCompat session, Insets insets) {

        ((LinearLayout) owner.binding.sourceCode).setPadding(0, insets.top, 0, 0);

        ((WaitingButton) owner.binding.secondaryPayload).setPadding(0, 0, 0, insets.bottom);
    }

    @Override
    public void onResult(Object data) {
        // The dialog registers kind 1 with its validation toggle helper and kind 2 with its result
        // launcher; both end in the same reset, which itself returns early when the fragment is
        // unavailable.
        switch (kind) {
            case 1:
                owner.resetValidateButton();
                break;
            default:
                owner.resetValidateButton();
                break;
        }
    }
}
