package app.guide2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.BaseEditText;
import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * View binding of a list screen's search row (searchEditInc): the row, its cancel button, the
 * button that clears the text and the search field.
 */
public final class SearchEditBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextViewStyleBase cancelBtn;
    public final IconTextView cleanBtn;
    public final BaseEditText searchEdit;

    public SearchEditBinding(LinearLayout root, TextViewStyleBase cancelBtn, IconTextView cleanBtn, BaseEditText searchEdit) {
        this.root = root;
        this.cancelBtn = cancelBtn;
        this.cleanBtn = cleanBtn;
        this.searchEdit = searchEdit;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
