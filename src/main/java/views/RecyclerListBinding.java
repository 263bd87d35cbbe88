/*
 * Wraps a list view as a binding with the view itself as root; bind rejects a null view with a
 * NullPointerException instead of storing it.
 */
package views;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** An included list whose root is the RecyclerView. */
public final class RecyclerListBinding implements ViewBinding {
    public final View root;

    public RecyclerListBinding(View root) {
        this.root = root;
    }

    public static RecyclerListBinding bind(View view) {
        if (view == null) throw new NullPointerException("rootView");
        return new RecyclerListBinding(view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
