/*
 * View holder whose whole item view is the TextView. The constructor casts itemView, so any other
 * view throws ClassCastException.
 */
package app.ui.textholder;

import android.view.View;
import android.widget.TextView;

import ui.viewholder.BaseViewHolder;

public final class TextViewHolder extends BaseViewHolder {
    public final TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        this.textView = (TextView) itemView;
    }
}
