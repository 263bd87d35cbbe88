/*
 * Binds one contact menu entry to a recycled list row. The constructor looks up the title, icon
 * and chevron views and caches two typefaces and a background colour; bind then copies a
 * ContactItem's title, icon glyph, type and enabled flag onto those views. Enabled rows get a
 * selectable background and a visible chevron, and disabled rows get the flat colour and no
 * chevron.
 */
package app.contact3;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import app.decor.Bindable;
import app.util3.AppUtils;
import app.util3.FontCache;
import contactmenu.ContactItem;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import v1.ColorUtils;
import ui.viewholder.BaseViewHolder;

public final class ContactViewHolder extends BaseViewHolder<ContactItem> implements Bindable {
    public final TextView titleView;
    public final TextView iconView;
    public final TextView chevronView;
    public final Typeface chatTypeface;
    public final Typeface defaultTypeface;
    public final int backgroundColor;

    public ContactViewHolder(View itemView, Consumer2 listener) {
        super(itemView, listener);

        titleView = itemView.findViewById(R.id.group_contact_section_title_Tv);
        iconView = itemView.findViewById(R.id.iconITV);
        chevronView = itemView.findViewById(R.id.chevronTV);

        // Fonts and colour are resolved once per holder, so bind does no lookups when rows are
        // recycled.
        Context context = itemView.getContext();
        chatTypeface = FontCache.getAncillariesFont(context);
        defaultTypeface = FontCache.getMtripFont(context);
        backgroundColor = ColorUtils.getColor(context, R.color.cell_background_color);
    }

    @Override
    public final void bind(DiffItem value) {
        // Throws ClassCastException if the adapter passes any other DiffItem.
        ContactItem item = (ContactItem) value;

        this.item = item;

        String title = item.title;
        boolean isEnabled = item.enabled;
        String finalTitle = AppUtils.nonNullOr(title, "");

        titleView.setText(finalTitle);
        String iconText = item.icon;
        iconView.setText(iconText);
        String type = item.type;
        // The four chat types match case-insensitively, so "Zendesk_Chat" picks the chat font. A
        // null type matches none of them and falls back to the default font.
        iconView.setTypeface("messenger".equalsIgnoreCase(type) || "zoho_chat".equalsIgnoreCase(type)
                || "zendesk_chat".equalsIgnoreCase(type) || "zendesk_chat_account".equalsIgnoreCase(type) ? chatTypeface : defaultTypeface);

        // Both branches set the background and chevron state, so a recycled row never keeps the
        // previous item's look.
        if (isEnabled) {
            itemView.setBackgroundResource(R.drawable.guide_html_bkg_row_items_with_selection);
        } else {
            itemView.setBackgroundColor(backgroundColor);
        }

        int chevronVisibility = isEnabled ? View.VISIBLE : View.GONE;
        chevronView.setVisibility(chevronVisibility);
    }
}
