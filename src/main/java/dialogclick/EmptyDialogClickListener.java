/*
 * Dialog button listener that routes each click by its fixed type code: 0 calls the positive
 * handler, 1 the negative one, and any other value does nothing; both handlers have empty bodies.
 */
package dialogclick;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public EmptyDialogClickListener(int type) {
        this.type = type;
    }

    private final void onClickPositive(DialogInterface dialog, int which) {
    }

    private final void onClickNegative(DialogInterface dialog, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                this.onClickPositive(dialog, which);
                break;
            case 1:
                this.onClickNegative(dialog, which);
        }
    }
}
