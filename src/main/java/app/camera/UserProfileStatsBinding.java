package app.camera;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of the user profile stats screen (kind 14: journal link, share button, title, trip info
 * row and the included stats table as childBinding) and of that stats table (kind 15: pictures
 * suggested counter and label, places added, reviews left, and visited cities as childBinding).
 */
public final class UserProfileStatsBinding implements ViewBinding {
    public final int kind;
    public final View root;
    public final View firstChild;
    public final View secondChild;
    public final View thirdChild;
    public final View fourthChild;
    public final Object childBinding;

    public UserProfileStatsBinding(View root, View firstChild, View secondChild, View thirdChild, View fourthChild,
            Object childBinding, int kind) {
        this.kind = kind;
        this.root = root;
        this.firstChild = firstChild;
        this.secondChild = secondChild;
        this.thirdChild = thirdChild;
        this.fourthChild = fourthChild;
        this.childBinding = childBinding;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
