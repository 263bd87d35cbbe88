package common;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.globus.avalon.guides.R;

/**
 * An included list: its root and the list inside it (recyclerViewList), or the root itself when
 * the include is the list.
 */
public final class RecyclerViewIncludeBinding implements ViewBinding {
    public final View root;
    public final View listView;

    public RecyclerViewIncludeBinding(View root, View listView) {
        this.root = root;
        this.listView = listView;
    }

    public static RecyclerViewIncludeBinding bind(View view) {
        View list = view.findViewById(R.id.recyclerViewList);
        return new RecyclerViewIncludeBinding(view, list != null ? list : view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
