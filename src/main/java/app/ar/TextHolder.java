/*
 * Displays one text row whose layout and binding depend on kind. The constructor picks the label
 * view and grey shade, and bind fills the label from a SubjectItem or a DeleteItem.
 */
package app.ar;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import app.subjects.SubjectItem;
import travel.delete.DeleteItem;
import v1.ColorUtils;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public final class TextHolder extends BaseViewHolder {
    public final int kind;
    public final TextView label;
    public final int textColor;

    public TextHolder(int extra, View view, Consumer2 consumer) {
        super(view, consumer);
        this.kind = extra;
        // Kind 1 pairs with bind's DeleteItem branch and kind 0 with its SubjectItem branch. Any
        // other kind gets this default layout but the DeleteItem binding.
        switch (extra) {
            case 1:
                view.findViewById(R.id.iconITV).setVisibility(8);
                this.label = (TextView) view.findViewById(R.id.itemBtn1);
                this.textColor = ColorUtils.getColor(view.getContext(), R.color.darkGreyColor);
                break;
            default:
                this.label = (TextView) view;
                this.textColor = ColorUtils.getColor(view.getContext(), R.color.lightGreyColor);
                break;
        }
    }

    @Override
    public final void bind(DiffItem diffItem) {
        switch (this.kind) {
            case 0:
                SubjectItem subject = (SubjectItem) diffItem;
                this.item = subject;
                this.label.setText(subject.symbol());
                TextView textView = this.label;
                // A selected subject uses its own color as the background; an unselected one uses
                // the stored light grey.
                boolean z = subject.selected();
                int i = subject.color();
                if (!z) {
                    i = this.textColor;
                }
                textView.setBackgroundColor(i);
                return;
            default:
                DeleteItem deleteItem = (DeleteItem) diffItem;
                this.item = deleteItem;
                this.label.setText(deleteItem.text);
                // Item id 12 gets white text (-1 is opaque white); all other items use the stored
                // grey.
                if (deleteItem.id == 12) {
                    this.label.setTextColor(-1);
                    return;
                } else {
                    this.label.setTextColor(this.textColor);
                    return;
                }
        }
    }
}
