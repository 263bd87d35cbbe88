/*
 * Holds the views of the trip documents list so a screen can reach them through one object. The
 * constructor stores every view reference and the kind value exactly as passed, and getRoot hands
 * back the root view for the ViewBinding contract.
 */
package layoutbinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** Views of the trip documents list (layout document_list_layout). */
public final class DocumentListBinding implements ViewBinding {
    /**
     * This is the view getRoot returns. Every other view field is typed Object, so a caller must
     * cast it to the view class it expects before using it.
     */
    public final View root;
    public final Object backInc;
    public final Object docEmptyInc;
    public final Object editBtnTV;
    public final Object fabInc;
    public final Object headerTV;
    public final Object shadowView;
    public final Object swipeRefreshLayout;
    public final Object topBarLayout;
    public final int kind;

    public DocumentListBinding(View root, Object backInc, Object docEmptyInc, Object editBtnTV, Object fabInc,
                               Object headerTV, Object shadowView, Object swipeRefreshLayout, Object topBarLayout,
                               int kind) {
        this.root = root;
        this.backInc = backInc;
        this.docEmptyInc = docEmptyInc;
        this.editBtnTV = editBtnTV;
        this.fabInc = fabInc;
        this.headerTV = headerTV;
        this.shadowView = shadowView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.topBarLayout = topBarLayout;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
