package app.traveller;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * The two views a traveller row shows: first is the title or name text, second the view under it
 * (the content text, or the top space of a name row).
 */
public final class TravellerRowBinding implements ViewBinding {
    public final View root;
    public final View first;
    public final View second;

    public TravellerRowBinding(View root, View first, View second) {
        this.root = root;
        this.first = first;
        this.second = second;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
