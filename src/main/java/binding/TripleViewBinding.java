package binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of a row made of a root view, the text view it shows and the view that acts on it (the
 * file row: its WaitingButton root, the file name and the same button).
 */
public final class TripleViewBinding implements ViewBinding {

    public final View root;

    public final View secondary;

    public final View action;

    public TripleViewBinding(View root, View secondary, View action) {
        this.root = root;
        this.secondary = secondary;
        this.action = action;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
