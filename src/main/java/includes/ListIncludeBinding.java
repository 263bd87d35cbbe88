package includes;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** An included list layout whose root is the list view itself ({@link #secondary}). */
public final class ListIncludeBinding implements ViewBinding {
    public final View root;
    public final Object secondary;

    public ListIncludeBinding(View root) {
        this.root = root;
        this.secondary = root;
    }

    public static ListIncludeBinding bind(View view) {
        if (view == null) throw new NullPointerException("rootView");
        return new ListIncludeBinding(view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
