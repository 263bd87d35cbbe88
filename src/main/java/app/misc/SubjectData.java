package app.misc;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of a small included layout: its root, the text (button) the screen listens to, and the
 * layout that holds the rest. kind tells which layout it was bound from.
 */
public final class SubjectData implements ViewBinding {
    public final View root;
    public final View bannerText;
    public final View content;
    public final int kind;

    public SubjectData(View root, View bannerText, View content, int kind) {
        this.root = root;
        this.bannerText = bannerText;
        this.content = content;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
