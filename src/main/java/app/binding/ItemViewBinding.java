package app.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of a document row: the row root (also its open button), the delete icon's binding, the
 * name and description texts, the "open" label and the delete and download waiting buttons.
 */
public final class ItemViewBinding implements ViewBinding {
    public final View root;
    public final Object deleteHolder;
    public final Object descriptionView;
    public final Object nameView;
    public final Object openButton;
    public final Object openView;
    public final Object deleteButton;
    public final Object downloadButton;

    public ItemViewBinding(View root, Object deleteHolder, Object descriptionView, Object nameView, Object openButton,
                           Object openView, Object deleteButton, Object downloadButton) {
        this.root = root;
        this.deleteHolder = deleteHolder;
        this.descriptionView = descriptionView;
        this.nameView = nameView;
        this.openButton = openButton;
        this.openView = openView;
        this.deleteButton = deleteButton;
        this.downloadButton = downloadButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
