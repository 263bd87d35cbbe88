/*
 * One-line view holder whose integer view type decides two things. At construction it picks which
 * TextView is the title and how it is styled. At bind time it picks which item class the DiffItem
 * is cast to and which field becomes the text. The constructor taking a Consumer2 serves clickable
 * rows, and the two-argument one serves header-like rows with no click consumer. The constructors
 * and bind must agree on the same viewType, because bind writes to the title view the constructor
 * found.
 */
package app.guide.subject;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import app.chat4.ChatItem;
import app.chat4.UserProfile;
import priritia.ClickDispatcher;
import v1.ColorUtils;
import contactmenu.ContactItem;
import app.flight.ScheduledFlight;
import ui.viewholder.BaseViewHolder;
import app.list2.IdentifiedItem;
import app.trip.items.AddItemOption;
import app.ui.share.ShareOptionItem;
import app.util3.FontCache;
import expense.sort.SortOption;
import travel.copy.CopyItem;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

/**
 * Single-line holder shared by several lists; the view type selects the title view and the bound item type.
 */
public final class SubjectViewHolder extends BaseViewHolder
{
    /**
     * Fixed at construction; bind switches on it for every item, so one holder never changes kind.
     */
    public final int viewType;
    public final TextView titleView;
    
    public SubjectViewHolder(final int viewType, final View view, final Consumer2 consumer2) {
        super(view, consumer2);
        this.viewType = viewType;
        // Unlisted types, including 0, 2, 8 and 10, take the default branch: the itemBtn1 view in
        // dark grey.
        switch (viewType) {
            default: {
                this.titleView = (TextView)view.findViewById(R.id.itemBtn1);
                this.titleView.setTextColor(ColorUtils.getColor(view.getContext(), R.color.darkGreyColor));
                break;
            }
            case 1: {
                // Only the icon view gets the icon font; the title stays itemBtn1 in dark grey.
                final TextView titleView = (TextView)view.findViewById(R.id.iconITV);
                this.titleView = (TextView)view.findViewById(R.id.itemBtn1);
                titleView.setTypeface(FontCache.getIconFont(view.getContext()));
                this.titleView.setTextColor(ColorUtils.getColor(view.getContext(), R.color.darkGreyColor));
                break;
            }
            case 3: {
                // 8 is View.GONE, so the icon takes no space, and 17 is Gravity.CENTER, so the
                // title is centered in the row.
                view.findViewById(R.id.iconITV).setVisibility(8);
                this.titleView = (TextView)view.findViewById(R.id.itemBtn1);
                this.titleView.setTextColor(ColorUtils.getColor(view.getContext(), R.color.darkGreyColor));
                this.titleView.setGravity(17);
                break;
            }
            case 4: {
                this.titleView = (TextView)view.findViewById(R.id.trip_contact_item_title_tv);
                break;
            }
            case 5: {
                this.titleView = (TextView)view.findViewById(R.id.itemBtn1);
                this.titleView.setTextColor(ColorUtils.getColor(view.getContext(), R.color.darkGreyColor));
                break;
            }
            case 6: {
                this.titleView = (TextView)view.findViewById(R.id.itemBtn1);
                this.titleView.setTextColor(ColorUtils.getColor(view.getContext(), R.color.darkGreyColor));
                // In this constructor only type 6 sets a click listener on the whole row.
                view.setOnClickListener(new ClickDispatcher(this, consumer2, 3));
                break;
            }
            case 7: {
                // Types 4, 7, 9 and 12 keep the title's own color from the layout.
                this.titleView = (TextView)view.findViewById(R.id.separatorLL);
                break;
            }
            case 9: {
                this.titleView = (TextView)view.findViewById(R.id.notificationIconTV);
                break;
            }
            case 12: {
                this.titleView = (TextView)view.findViewById(R.id.itemBtn1);
                break;
            }
            case 11: {
                this.titleView = (TextView)view.findViewById(R.id.itemBtn1);
                this.titleView.setTextColor(ColorUtils.getColor(view.getContext(), R.color.darkGreyColor));
                break;
            }
        }
    }
    
    public SubjectViewHolder(final View view, final int n) {
        super(view);
        this.viewType = n;
        switch (n) {
            default: {
                this.titleView = (TextView)view.findViewById(R.id.list_header_title);
                break;
            }
            // 0 is View.VISIBLE, which forces the header title to show for type 8.
            case 8: {
                (this.titleView = (TextView)view.findViewById(R.id.list_header_title)).setVisibility(0);
                break;
            }
            case 10: {
                this.titleView = (TextView)view.findViewById(R.id.itemName);
                break;
            }
        }
    }
    
    /**
     * The item's class must match viewType, or the cast throws ClassCastException before anything
     * is shown.
     */
    @Override
    public final void bind(final DiffItem diffItem) {
        switch (this.viewType) {
            // Types with no case, including 12, bind a ScheduledFlight; a null item shows empty
            // text instead of failing.
            default: {
                this.item = (ScheduledFlight)diffItem;
                final ScheduledFlight scheduledFlight = (ScheduledFlight)this.item;
                String s;
                if (scheduledFlight != null) {
                    s = scheduledFlight.label;
                }
                else {
                    s = "";
                }
                this.titleView.setText(s);
                break;
            }
            case 0:
            // Type 0 is what the category list passes, so its SubjectItem rows land here; type 11
            // shares the path.
            case 11: {
                this.item = (SubjectItem)diffItem;
                this.titleView.setText(((SubjectItem)this.item).name);
                break;
            }
            case 1: {
                this.item = (IdentifiedItem)diffItem;
                this.titleView.setText(((IdentifiedItem)this.item).key);
                break;
            }
            case 3: {
                this.item = (ShareOptionItem)diffItem;
                this.titleView.setText(((ShareOptionItem)this.item).label);
                break;
            }
            case 6: {
                this.item = (CopyItem)diffItem;
                this.titleView.setText(((CopyItem)this.item).label);
                break;
            }
            case 4: {
                this.item = (ContactItem)diffItem;
                this.titleView.setText(((ContactItem)this.item).label);
                break;
            }
            case 5: {
                this.item = (SortOption)diffItem;
                this.titleView.setText(((SortOption)this.item).label);
                break;
            }
            case 7: {
                this.item = (AddItemOption)diffItem;
                this.titleView.setText(((AddItemOption)this.item).title);
                break;
            }
            case 8: {
                this.item = (UserProfile)diffItem;
                // The header text is a string resource chosen by the item's flag, not text taken
                // from the item.
                this.titleView.setText(((UserProfile)this.item).isVisible ? R.string.Tour_leaders : R.string.Participants);
                break;
            }
            case 9: {
                this.item = (UserProfile)diffItem;
                final TextView titleView = this.titleView;
                final boolean premium = ((UserProfile)this.item).isPremium;
                // 4 is View.INVISIBLE, so a non-premium row keeps the view's space and the layout
                // does not shift; a premium row is shown and uses its rank value directly as the
                // text color.
                int visibility = 0;
                if (!premium) {
                    visibility = 4;
                }
                titleView.setVisibility(visibility);
                if (((UserProfile)this.item).isPremium) {
                    this.titleView.setTextColor(((UserProfile)this.item).rank);
                }
                break;
            }
            // Same binding as type 1, but the title view is the itemName view found by the
            // two-argument constructor.
            case 10: {
                this.item = (IdentifiedItem)diffItem;
                this.titleView.setText(((IdentifiedItem)this.item).key);
                break;
            }
            case 2: {
                this.item = (ChatItem)diffItem;
                this.titleView.setText(((ChatItem)this.item).label);
                break;
            }
        }
    }
}
