/*
 * One view holder class serves several lists. viewType decides which two TextViews become
 * primaryText and secondaryText and how they are styled, and bind casts the item to the type for
 * that same viewType. The value passed to the first constructor and the items later bound must
 * therefore match: 0 takes LinkItem, 1 app.contact ContactItem, 2 ItemKey, 3 EmailEntry, 4
 * AddItemOption, 5 TripItem, 6 contactmenu ContactItem, and 8 or any unlisted number a VisitItem.
 * The one-argument constructor always produces view type 7, which binds NotificationItem. Each
 * bind case except 7 stores the subject in item itself; case 7 leaves that to bindDetails.
 */
package app.guides;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import contactmenu.ContactItem;
import app.document.model.RoomItem;
import app.email.EmailEntry;
import app.notification.item.NotificationItem;
import app.trip.book.TripItem;
import app.trip.items.AddItemOption;
import app.util3.AppUtils;
import app.util3.FontCache;
import trip3.VisitItem;

import com.globus.avalon.guides.R;

import items.ItemKey;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

import v1.ColorUtils;

public class RowViewHolder extends BaseViewHolder {

    /**
     * Fixed at construction; both the constructor and bind switch on it.
     */
    public final int viewType;

    public final TextView primaryText;
    public final TextView secondaryText;

    public RowViewHolder(int viewType, View itemView, Consumer2 consumer2) {
        super(itemView, consumer2);
        this.viewType = viewType;
        // Type 0, type 7 given to this constructor, and every number without a case here fall
        // through to the default branch.
        switch (viewType) {
            case 1: {
                TextView c = (TextView) itemView.findViewById(R.id.itemBtn1);
                primaryText = c;
                // The same dark grey is applied to both texts; unlike the default branch, the icon
                // view keeps its layout typeface.
                int clr = ColorUtils.getColor(itemView.getContext(), R.color.darkGreyColor);
                c.setTextColor(clr);

                c = (TextView) itemView.findViewById(R.id.iconITV);
                secondaryText = c;
                c.setTextColor(clr);
                break;
            }
            case 2:{
                // primaryText is a color swatch here; bind only changes its text color and puts
                // the label in secondaryText.
                primaryText = (TextView) itemView.findViewById(R.id.agendaColorTV);
                secondaryText = (TextView) itemView.findViewById(R.id.agendaNameTV);
                break;
            }
            case 3:{
                primaryText = (TextView) itemView.findViewById(R.id.titleNameTV);
                secondaryText = (TextView) itemView.findViewById(R.id.emailTV);
                break;
            }
            case 4:{
                // The roles are reversed from the default branch: the icon view, in the icon font
                // and main button color, is primaryText, and itemBtn1 is secondaryText.
                itemView.setBackgroundResource(R.drawable.guide_html_bkg_row_items_with_selection);

                TextView tv = (TextView) itemView.findViewById(R.id.iconITV);
                primaryText = tv;
                Context ctx = itemView.getContext();
                Typeface iconFont = FontCache.getIconFont(ctx);
                tv.setTypeface(iconFont);
                tv.setBackgroundColor(Color.TRANSPARENT);
                tv.setTextColor(ColorUtils.getColor(ctx, R.color.buttonMainColor));

                tv = (TextView) itemView.findViewById(R.id.itemBtn1);
                secondaryText = tv;
                tv.setTextColor(ColorUtils.getColor(ctx, R.color.darkGreyColor));
                break;
            }
            case 5:{
                Context ctx = itemView.getContext();
                TextView tv = (TextView) itemView.findViewById(R.id.iconITV);
                secondaryText = tv;
                // Color state lists rather than fixed colors, so the setEnabled calls in bind case
                // 5 switch both texts between their enabled and disabled colors.
                ColorStateList cl = ColorUtils.getColorStateList(ctx, R.drawable._txt_icon_button_main_color);
                tv.setTextColor(cl);

                tv = (TextView) itemView.findViewById(R.id.itemBtn1);
                primaryText = tv;
                cl = ColorUtils.getColorStateList(ctx, R.drawable._txt_color_dark_enable_mode);
                tv.setTextColor(cl);
                break;
            }
            case 6:{
                primaryText = (TextView) itemView.findViewById(R.id.group_contact_item_content_tv);
                secondaryText = (TextView) itemView.findViewById(R.id.group_contact_item_title_tv);
                break;
            }
            case 8:{
                TextView view = (TextView) itemView.findViewById(R.id.titleNameTV);
                primaryText = view;
                // Bound by the default bind case, so the title view shows a VisitItem name and the
                // date view its dateRangeText.
                secondaryText = (TextView) itemView.findViewById(R.id.dateTV);
                break;
            }
            // Used for type 0: itemBtn1 holds the text and iconITV shows glyphs in the ancillaries
            // font, both in dark grey.
            default:{
                TextView tv = (TextView) itemView.findViewById(R.id.itemBtn1);
                primaryText = tv;
                Context ctx = itemView.getContext();
                int clr = ColorUtils.getColor(ctx,R.color.darkGreyColor);
                tv.setTextColor(clr);

                tv = (TextView) itemView.findViewById(R.id.iconITV);
                secondaryText = tv;
                Typeface iconFont = FontCache.getAncillariesFont(ctx);
                tv.setTypeface(iconFont);
                tv.setTextColor(clr);
            }
        }
    }

    public RowViewHolder(View view) {
        super(view);
        // Always 7, so bind routes these holders to bindDetails.
        final int key = 7;
        viewType = key;
        int pid;
        TextView target;
        Context source;
        Typeface cache;
        pid = R.id.iconITV;
        target = (TextView) view.findViewById(pid);
        primaryText = target;
        source = view.getContext();

        // the amenities font is loaded once and shared; a failed load leaves the cache empty
        String f = "fonts/flight-amenities.ttf";
        // FontCache.spareFont is static, so every holder after the first successful load reuses
        // the same Typeface. Because a failed load stores null, the next holder tries the asset
        // again, and setTypeface(null) leaves the view on the default typeface.
        cache = FontCache.spareFont;
        if (cache == null) {
            Typeface out = null;
            try {
                AssetManager assets = source.getAssets();
                out = Typeface.createFromAsset(assets, f);
            }catch (Exception ex){
            }
            FontCache.spareFont = out;
            cache = out;
        }
        target.setTypeface(cache);

        pid = R.id.itemBtn1;
        target = (TextView) view.findViewById(pid);
        secondaryText = target;
    }

    @Override
    public void bind(DiffItem subject) {
        switch (viewType) {
            case 0: {
                final LinkItem n = (LinkItem) subject;
                item = n;
                primaryText.setText(n.name);
                secondaryText.setText(n.symbol);
                break;
            }
            case 1: {
                // Type 1 casts to app.contact.ContactItem, a different class from the contactmenu
                // ContactItem imported for type 6.
                final app.contact.ContactItem n = (app.contact.ContactItem) subject;
                item = subject;
                primaryText.setText(n.title);
                secondaryText.setText(n.symbol);
                break;
            }
            case 2: {
                ItemKey n = (ItemKey) subject;
                item = n;

                String title = n.label;
                secondaryText.setText(title);
                // The count field is used as a color value for the swatch, not shown as a number.
                int color = n.count;
                primaryText.setTextColor(color);
                break;
            }
            case 3: {
                EmailEntry n = (EmailEntry) subject;
                item = n;
                String a = n.name;
                primaryText.setText(a);
                a = n.email;
                secondaryText.setText(a);
                break;
            }
            case 4:{
                AddItemOption row = (AddItemOption) subject;
                item = row;

                String a = row.searchKey;
                primaryText.setText(a);
                a = row.title;
                secondaryText.setText(a);
                break;
            }
            case 5:{
                // The subject must be a TripItem. It is held in a RoomItem-typed variable, and the
                // TripItem fields roomType and past are read back through casts of item.
                RoomItem row = (TripItem) subject;
                item = row;
                String str;
                str = row.reservationCode;
                TextView tv = this.primaryText;
                tv.setText(str);
                // A trip that is not past enables both texts through the color state lists set up in the
                // constructor.
                boolean flag = !((TripItem) (item)).past;
                tv.setEnabled(flag);

                str = ((TripItem) (item)).roomType;
                tv = this.secondaryText;
                tv.setText(str);
                flag = !((TripItem) (item)).past;
                tv.setEnabled(flag);
                break;
            }
            case 6:{
                ContactItem n = (ContactItem) subject;
                item = n;

                String flag = n.type;
                // Phone, email, website, sms and whatsapp entries, matched ignoring case, show the
                // label in secondaryText and the detail in primaryText.
                boolean same = "phone".equalsIgnoreCase(flag);
                TextView a = primaryText;
                TextView b = secondaryText;
                if(!same) {
                    same = "email".equalsIgnoreCase(flag);
                    if (!same) {
                        same = "website".equalsIgnoreCase(flag);
                        if (!same) {
                            same = "sms".equalsIgnoreCase(flag);
                            if (!same) {
                                same = "whatsapp".equalsIgnoreCase(flag);
                                if (!same) {
                                    // other types only show their title
                                    b.setVisibility(View.GONE);
                                    AppUtils.setTextOrHide(a, n.title);
                                    // Leaves the switch, so the label and detail steps below run
                                    // only for the five listed types.
                                    break;
                                }
                            }
                        }
                    }
                }

                String c;
                c = n.label;
                AppUtils.setTextOrHide(b, c);

                c = n.detail;
                String d = n.method;
                // detail and method go to AppUtils.nonNullOr, whose result fills primaryText;
                // setTextOrHide is used for both texts instead of setText.
                c = AppUtils.nonNullOr(c, d);
                AppUtils.setTextOrHide(a, c);
                break;
            }

            case 7: {
                NotificationItem n = (NotificationItem) subject;
                // bindDetails stores item itself, so this case does not.
                bindDetails(n);
                break;
            }
            default: {
                VisitItem n = (VisitItem) subject;
                item = n;
                // The empty string is given as the alternative value to nonNullOr for both name
                // and dateRangeText.
                String q = "";

                String e = n.name;
                String f = AppUtils.nonNullOr(e,q);
                primaryText.setText(f);

                e = n.dateRangeText;
                f = AppUtils.nonNullOr(e,q);
                secondaryText.setText(f);
                break;
            }
        }
    }

    /**
     * Both texts take the notification color; the badge goes to primary and the title to
     * secondary. item is set first, so the title read through it comes from subject.
     */
    public void bindDetails(NotificationItem subject) {
        item = subject;
        TextView hotSpare = primaryText;
        // sortOrder supplies the color int here, and it is read again for secondaryText.
        int target = subject.sortOrder;
        hotSpare.setTextColor(target);
        String el = subject.badge;
        hotSpare.setText(el);

        hotSpare = secondaryText;
        target = subject.sortOrder;
        hotSpare.setTextColor(target);

        el = ((NotificationItem) (item)).title;
        hotSpare.setText(el);
    }

}
