/*
 * Backs several unrelated lists with one class: the viewType field, fixed at construction, selects
 * a holder type and layout in createViewHolder, and some values also override row types, binding
 * and recycling. The listener given to the constructor goes to the base adapter and comes back
 * into createViewHolder, where it is cast to Consumer2 and passed to each holder. Variants with no
 * special binding use BindingAdapter's default.
 */
package app.ar;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import app.cabinclass.CabinClassItem;
import app.cabinclass.CabinClassViewHolder;
import app.guide.subject.SubjectViewHolder;
import app.guides.RowViewHolder;
import app.guides.list.ListItem;
import app.guides.list.PictureViewHolder;
import app.holders.MultiTypeViewHolder;
import app.itinerary.viewholder.GeniusViewHolder;
import app.poi2.MenuItem2;
import app.support.TripHelper;
import app.trip.holder.ItemViewHolder;
import app.trip.items.AddItemOption;
import app.ui.item.TransportItemViewHolder;
import app.weather.WeatherViewHolder;
import app.widget.ImageLoader;

import ui.listadapter.BindingAdapter;
import ui.listadapter.Consumer2;

import ui.viewholder.BaseViewHolder;

public final class ArListAdapter extends BindingAdapter {
    /**
     * Selects the adapter variant. It is unrelated to the per-row type from getItemViewType, which
     * createViewHolder receives as a parameter of the same name.
     */
    public final int viewType;

    public ArListAdapter(Object listener, int extra) {
        super(listener);
        this.viewType = extra;
    }

    @Override
    public int getItemViewType(int position) {
        switch (this.viewType) {
            case 5:
                // Each AddItemOption reports its own row type, and createViewHolder's variant-5
                // branch maps it to a holder.
                return ((AddItemOption) getItem(position)).kind();
            case 9:
                // Maps stable ids to row types: id -107 gives 2 (the weather row), -106 gives 1,
                // and any other id gives 0.
                long id = getItemId(position);
                if (id == -107) {
                    return 2;
                }
                return id == -106 ? 1 : 0;
            case 11:
                // Only the row with id 234 becomes type 1, which gets the delete-account layout.
                return getItemId(position) == 234 ? 1 : 0;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, Object listener) {
        // Switches on the adapter variant; the viewType parameter only refines variants 5, 9 and
        // 11. Variant 12, and any value not listed, reaches the default branch and gets a
        // PictureViewHolder.
        switch (this.viewType) {
            case 0:
                Consumer2 consumer = (Consumer2) listener;
                return new TextHolder(0, TripHelper.inflateViewInGroup(parent, R.layout.ar_settings_around_subject), consumer);
            case 1:
                Consumer2 consumer2 = (Consumer2) listener;
                return new TransportItemViewHolder(0, TripHelper.inflateViewInGroup(parent, R.layout.search_flight_airline_holder), consumer2);
            case 2:
                Consumer2 consumer3 = (Consumer2) listener;
                return new SubjectViewHolder(1, TripHelper.inflateViewInGroup(parent, R.layout.recycler_view_dialog_icon_text_arrow_row), consumer3);
            case 3:
                Consumer2 consumer4 = (Consumer2) listener;
                return new RowViewHolder(2, TripHelper.inflateViewInGroup(parent, R.layout.agenda_row), consumer4);
            case 4:
                Consumer2 consumer5 = (Consumer2) listener;
                return new CabinClassViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.expense_order_selections_row), consumer5);
            case 5:
                Consumer2 consumer6 = (Consumer2) listener;
                // Row type 3 gets a header holder, 4 an ItemViewHolder built without the listener,
                // and 1 a MultiTypeViewHolder. Any other type gets a RowViewHolder.
                return viewType == 3 ? new SubjectViewHolder(7, TripHelper.inflateViewInGroup(parent, R.layout.add_item_to_travel_header_holder), consumer6) : viewType == 4 ? new ItemViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.description_mf_manual_adding_holder), 0) : viewType == 1 ? new MultiTypeViewHolder(0, TripHelper.inflateViewInGroup(parent, R.layout.forward_email_holder), consumer6) : new RowViewHolder(4, TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item_navigation_holder), consumer6);
            case 6:
                Consumer2 consumer7 = (Consumer2) listener;
                return new app.guide.ui.ItemViewHolder(2, TripHelper.inflateViewInGroup(parent, R.layout.delete_data_row), consumer7);
            case 7:
                Consumer2 consumer8 = (Consumer2) listener;
                return new RowViewHolder(8, TripHelper.inflateViewInGroup(parent, R.layout.itinerary_load_holder), consumer8);
            case 8:
                Consumer2 consumer9 = (Consumer2) listener;
                return new SubjectViewHolder(12, TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item_navigation_no_icon), consumer9);
            case 9:
                Consumer2 consumer10 = (Consumer2) listener;
                // Row type 2 gets a WeatherViewHolder with no listener. Types 1 and 0 share
                // MultiTypeViewHolder and differ only in layout.
                return viewType == 2 ? new WeatherViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.more_setting_weather_holder)) : new MultiTypeViewHolder(3, TripHelper.inflateViewInGroup(parent, viewType == 1 ? R.layout.more_setting_update_holder : R.layout.more_setting_view_holder), consumer10);
            case 10:
                Consumer2 consumer11 = (Consumer2) listener;
                return new TransportItemViewHolder(2, TripHelper.inflateViewInGroup(parent, R.layout.more_setting_view_holder), consumer11);
            case 11:
                Consumer2 consumer12 = (Consumer2) listener;
                // Both branches build a GeniusViewHolder; only the kind argument (2 or 1) and the
                // layout change with the row type.
                return viewType == 1 ? new GeniusViewHolder(2, TripHelper.inflateViewInGroup(parent, R.layout.more_setting_delete_account_holder), consumer12) : new GeniusViewHolder(1, TripHelper.inflateViewInGroup(parent, R.layout.more_setting_view_holder), consumer12);
            default:
                Consumer2 consumer13 = (Consumer2) listener;
                return new PictureViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.journal_edit_note_photo_items), consumer13);
        }
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, int i) {
        // Variants 4, 9 and 12 bind here; all others use the base binding.
        switch (this.viewType) {
            case 4:
                ((CabinClassViewHolder) baseViewHolder).bindItem((CabinClassItem) getItem(i));
                return;
            case 9:
                // A weather row is never given its item. It only applies a pending expand once: it
                // clears the expanded flag after expanding the view, so later binds leave the view
                // alone.
                if (baseViewHolder instanceof WeatherViewHolder) {
                    WeatherViewHolder weatherViewHolder = (WeatherViewHolder) baseViewHolder;
                    if (weatherViewHolder.expanded) {
                        weatherViewHolder.weatherView.setExpanded(true);
                        weatherViewHolder.expanded = false;
                        return;
                    }
                    return;
                }
                // Other variant-9 rows receive their MenuItem2 through the holder's bind method.
                baseViewHolder.bind((MenuItem2) getItem(i));
                return;
            case 12:
                PictureViewHolder pictureViewHolder = (PictureViewHolder) baseViewHolder;
                ListItem listItem = (ListItem) getItem(i);
                pictureViewHolder.item = listItem;
                // Stores the item on the holder first, then loads the image named by the item into
                // the holder's image view.
                ImageLoader.loadImageWithFlag(listItem.name, true, pictureViewHolder.imageHelper.imageView);
                return;
            default:
                super.bindItem(baseViewHolder, i);
                return;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Repeats bindItem's variant handling for RecyclerView's own entry point. Variant 9
        // delegates to bindItem, but variants 4 and 12 duplicate its code, so both copies must
        // change together.
        switch (this.viewType) {
            case 4:
                ((CabinClassViewHolder) holder).bindItem((CabinClassItem) getItem(i));
                return;
            case 9:
                bindItem((BaseViewHolder) holder, i);
                return;
            case 12:
                PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
                ListItem listItem = (ListItem) getItem(i);
                pictureViewHolder.item = listItem;
                ImageLoader.loadImageWithFlag(listItem.name, true, pictureViewHolder.imageHelper.imageView);
                return;
            default:
                super.onBindViewHolder(holder, i);
                return;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        switch (this.viewType) {
            // In variant 9, a weather row's view is reset after the base recycling step; other
            // holders get only the base step.
            case 9:
                BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                super.onViewRecycled(baseViewHolder);
                if (baseViewHolder instanceof WeatherViewHolder) {
                    ((WeatherViewHolder) baseViewHolder).weatherView.reset();
                    return;
                }
                return;
            default:
                super.onViewRecycled(holder);
                return;
        }
    }
}
