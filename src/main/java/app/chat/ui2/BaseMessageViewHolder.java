/*
 * Base holder for chat rows. It stores the bound item and shows or hides the date label above the
 * row.
 */
package app.chat.ui2;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import ui.viewholder.BaseViewHolder;

import app.chat4.ChatItem;

import ui.listadapter.DiffItem;

import app.util3.AppUtils;

public abstract class BaseMessageViewHolder extends BaseViewHolder {

    public final TextView dateView;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
        dateView = itemView.findViewById(R.id.dateMsg);
    }

    @Override
    public void bind(DiffItem item) {
        // Only the date is bound here. Subclasses with more content bind the rest themselves.
        bindDate((ChatItem) item);
    }

    public void bindDate(ChatItem ci) {
        // Stored on the holder so click listeners can read the item later through holder.item.
        this.item = ci;

        // Grouped items never show a date. For other items the label goes through setTextOrHide.
        if(ci.grouped) {
            dateView.setVisibility(View.GONE);
        } else {
            AppUtils.setTextOrHide(dateView, ci.label);
        }
    }

}
