package app.expense3;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

/**
 * The views of the expense edit dialog: the top bar, the validate button and the waiting button
 * that runs the save (saveButton, the same view as fourthView).
 */
public final class ExpenseEditBinding implements ViewBinding {
    public final LinearLayout root;
    public final FrameLayout secondView;
    public final TextViewStyleBase thirdView;
    public final WaitingButton fourthView;
    public final WaitingButton saveButton;

    public ExpenseEditBinding(LinearLayout root, FrameLayout topBar, TextViewStyleBase validateButton, WaitingButton waitingButton, int kind) {
        this.root = root;
        this.secondView = topBar;
        this.thirdView = validateButton;
        this.fourthView = waitingButton;
        this.saveButton = waitingButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
