/*
 * Holds the expense list dialog's views. Only the root is typed as a View; the rest are Objects
 * and an int kind, all set once by the constructor.
 */
package bindings;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** Views of the expense list dialog (layout expense_list_dialog). */
public final class RegisterDialogBinding implements ViewBinding {
    public final View root;
    /**
     * Each of these fields is an Object, so users must cast it to the view or binding they expect,
     * and a wrong argument shows up only at that cast.
     */
    public final Object addBtn;
    public final Object backInc;
    public final Object bottomBarLL;
    public final Object expenseEmptyInc;
    public final Object feedbackMessageCL;
    public final Object filterBtn;
    public final Object recyclerViewInc;
    public final Object swipeRefreshLayout;
    public final Object topBarLayout;
    public final Object totalAmountTV;
    public final Object waitingSendBtn;
    public final int kind;

    /**
     * The arguments match the field order with kind last. Eleven of them are Object, so a swapped
     * pair compiles and fails only where the field is cast.
     */
    public RegisterDialogBinding(View root, Object addBtn, Object backInc, Object bottomBarLL, Object expenseEmptyInc,
                                 Object feedbackMessageCL, Object filterBtn, Object recyclerViewInc,
                                 Object swipeRefreshLayout, Object topBarLayout, Object totalAmountTV,
                                 Object waitingSendBtn, int kind) {
        this.root = root;
        this.addBtn = addBtn;
        this.backInc = backInc;
        this.bottomBarLL = bottomBarLL;
        this.expenseEmptyInc = expenseEmptyInc;
        this.feedbackMessageCL = feedbackMessageCL;
        this.filterBtn = filterBtn;
        this.recyclerViewInc = recyclerViewInc;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.topBarLayout = topBarLayout;
        this.totalAmountTV = totalAmountTV;
        this.waitingSendBtn = waitingSendBtn;
        this.kind = kind;
    }

    /**
     * Returns the View given as the first constructor argument.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
