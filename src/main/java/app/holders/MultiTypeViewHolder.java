/*
 * Binds four kinds of list rows, picked by an int view type, into three shared TextView fields.
 * The constructor looks up a different set of views for each type and decides where clicks go:
 * types 1 to 3 hand the consumer to the base holder, and all other types attach their own
 * dispatcher. bind() casts each item to the class that belongs to the holder's type, so bound
 * items must match the type given at construction.
 */
package app.holders;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import java.time.OffsetDateTime;

import app.chat4.UserProfile;
import app.poi2.MenuItem2;
import app.trip.items.AddItemOption;
import app.util3.AppUtils;
import app.map.util2.MapDataUtilsKt;
import ui.viewholder.BaseViewHolder;
import priritia.ClickDispatcher;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import vcc.VccItem;

public final class MultiTypeViewHolder extends BaseViewHolder {

    public final int viewType;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView tertiaryText;

    /**
     * Each final field is assigned once on every path: cases 1 to 3 return early, and all other
     * types fall through to the email layout lookups.
     */
    public MultiTypeViewHolder(int viewType, View view, Consumer2 clicks) {
        // The email row (type 0) handles its clicks itself instead of through the base holder.
        super(view, viewType >= 1 && viewType <= 3 ? clicks : null);
        this.viewType = viewType;
        switch (viewType) {
            case 1:
                primaryText = view.findViewById(R.id.titleNameTV);
                secondaryText = view.findViewById(R.id.travelImg);
                tertiaryText = view.findViewById(R.id.notificationIconTV);
                return;
            case 2:
                tertiaryText = view.findViewById(R.id.iconITV);
                secondaryText = view.findViewById(R.id.titleTV);
                primaryText = view.findViewById(R.id.dateTV);
                return;
            case 3:
                secondaryText = view.findViewById(R.id.itemIconIV);
                primaryText = view.findViewById(R.id.itemTitleTV);
                tertiaryText = view.findViewById(R.id.itemToBeShareTV);
                return;
            default:
        }

        primaryText = view.findViewById(R.id.emailTV);
        tertiaryText = view.findViewById(R.id.copyEmailTV);

        // This line is filled once here with an empty argument, and bind() never changes it.
        TextView inst = view.findViewById(R.id.forwardInsTv);
        inst.setText(view.getContext().getString(R.string.Forward_your_confirmation_email_to_STRING, ""));

        secondaryText = view.findViewById(R.id.userEmailTV);
        // One dispatcher serves both the email text and the copy view.
        ClickDispatcher disp = new ClickDispatcher(this, clicks, 9);
        primaryText.setOnClickListener(disp);
        tertiaryText.setOnClickListener(disp);
    }

    @Override
    public final void bind(DiffItem diff) {

        switch (viewType) {
            case 0: {
                AddItemOption item = (AddItemOption) diff;
                this.item = item;

                primaryText.setText(item.senderEmail);
                // The copy view shows only when there is an address; setting both states keeps a
                // recycled row from showing a stale one.
                if (!AppUtils.isBlank(item.senderEmail)) {
                    tertiaryText.setVisibility(View.VISIBLE);
                } else {
                    tertiaryText.setVisibility(View.GONE);
                }
                secondaryText.setText(secondaryText
                        .getContext()
                        .getString(R.string.Please_make_sure_to_send_it_from_STRING__and_that_the_booking_dates_fall_within_the_trip_dates, item.forwardEmail));
                return;
            }
            case 1: {
                UserProfile item2 = (UserProfile) diff;
                this.item = item2;

                // One of two icon glyphs, picked by the visibility flag.
                final String visibilityIcon = item2.isVisible ? "\u023d" : "R";
                secondaryText.setText(visibilityIcon);
                primaryText.setText(item2.userName);
                // Both branches set all three views, so a recycled row never keeps the previous
                // profile's enabled state.
                if (item2.isFriend) {
                    itemView.setEnabled(true);
                    primaryText.setEnabled(true);
                    secondaryText.setEnabled(true);
                } else {
                    itemView.setEnabled(false);
                    primaryText.setEnabled(false);
                    secondaryText.setEnabled(false);
                }
                // INVISIBLE keeps the marker's space on non-premium rows, and the rank colour is
                // only applied while the marker is shown.
                tertiaryText.setVisibility(item2.isPremium ? View.VISIBLE : View.INVISIBLE);
                if (item2.isPremium) {
                    tertiaryText.setTextColor(item2.rank);
                }
                return;
            }
            case 2: {
                VccItem vcc = (VccItem) diff;
                this.item = vcc;

                secondaryText.setText(vcc.label);

                // An item whose id is accommodation gets that icon whatever its code.
                String icon = "accommodation".equals(vcc.vccId)
                        ? AppUtils.getVehicleIcon("accommodation")
                        : AppUtils.getVehicleIcon(vcc.code);
                tertiaryText.setText(icon);

                final OffsetDateTime validFrom = ((VccItem) diff).validFrom;
                final OffsetDateTime validUntil = ((VccItem) diff).validUntil;
                // Both dates go into one formatted range.
                primaryText.setText(MapDataUtilsKt.formatDateRange(validFrom, validUntil, false, primaryText.getContext()));
                return;
            }
            default: {
                MenuItem2 menuItem2 = (MenuItem2) diff;
                this.item = menuItem2;

                // A null item leaves the previous row's texts in place; tertiaryText is checked
                // because findViewById returns null when the layout lacks that view.
                if (menuItem2 != null) {
                    if (tertiaryText != null) {
                        tertiaryText.setText(menuItem2.subtitle);
                    }
                    // A null category becomes an empty string before trimming.
                    String text = AppUtils.nonNullOr(menuItem2.category, "").trim();
                    secondaryText.setText(text);
                    primaryText.setText(menuItem2.getTitle(primaryText.getContext()));
                }
            }
        }
    }
}
