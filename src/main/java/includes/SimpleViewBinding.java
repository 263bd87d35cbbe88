package includes;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** A one-view include (the empty-list message of the expense list): root and its content view. */
public final class SimpleViewBinding implements ViewBinding {
    public final View root;
    public final Object content;
    public final int kind;

    public SimpleViewBinding(View root, Object content, int kind) {
        this.root = root;
        this.content = content;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
