package app.preview;

import android.view.View;

import app.guides.RowViewHolder;

/**
 * A row showing an image once it has loaded, and a placeholder in its place until then or when the
 * load fails.
 */
public abstract class PreviewHolder extends RowViewHolder {
    public View contentView;
    public View placeholderView;

    public PreviewHolder(View itemView) {
        super(itemView);
    }
}
