package views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The "no item" block of the guide POI lists (include addPlaceInc): the add-a-place button, the
 * subject icon and title shown when the subject has no POI, and the no-result text of a search.
 */
public final class NoItemBinding implements ViewBinding {
    public final LinearLayout root;
    public final View addAPlaceBtn;
    public final View noItemIcon;
    public final View noItemSubjectLayout;
    public final View noItemSubjectText;
    public final View noResultText;
    public final int kind;

    public NoItemBinding(LinearLayout root, View addAPlaceBtn, View noItemIcon, View noItemSubjectLayout,
                         View noItemSubjectText, View noResultText, int kind) {
        this.root = root;
        this.addAPlaceBtn = addAPlaceBtn;
        this.noItemIcon = noItemIcon;
        this.noItemSubjectLayout = noItemSubjectLayout;
        this.noItemSubjectText = noItemSubjectText;
        this.noResultText = noResultText;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
