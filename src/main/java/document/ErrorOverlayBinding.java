package document;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

/**
 * View binding of the overlay a document screen shows when it can't render or play its file
 * (document_error_overlay): the overlay root, the button that opens the file in another app
 * (secondChild) and the button that tries again here (thirdChild).
 */
public final class ErrorOverlayBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final WaitingButton secondChild;
    public final WaitingButton thirdChild;

    public ErrorOverlayBinding(ConstraintLayout rootLayout, WaitingButton secondChild, WaitingButton thirdChild) {
        this.rootLayout = rootLayout;
        this.secondChild = secondChild;
        this.thirdChild = thirdChild;
    }

    public static ErrorOverlayBinding bind(View view) {
        int id = R.id.waitingOpenLinkBtn;
        WaitingButton open = view.findViewById(id);
        if (open != null) {
            id = R.id.refreshWaitingButton;
            WaitingButton retry = view.findViewById(id);
            if (retry != null) {
                return new ErrorOverlayBinding((ConstraintLayout) view, open, retry);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
