/*
 * Recycler adapter that shows locale items as checkable text rows. Each row is a
 * CountryCheckViewHolder inflated from the dialog check-row layout. showCountry is fixed at
 * construction and passed to every holder to choose between country and language names.
 */
package app.checklist;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ViewModelDialog;
import app.language.picker.LocaleItem;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

import ui.listadapter.BindingAdapter;
import ui.listadapter.Consumer2;
import ui.viewholder.BaseViewHolder;

public final class CountryCheckAdapter extends BindingAdapter {

    public final boolean showCountry;

    public CountryCheckAdapter(boolean showCountry, ViewModelDialog viewModel) {
        super(viewModel);
        this.showCountry = showCountry;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int viewType, Object consumer2) {
        return new CountryCheckViewHolder(showCountry,
                TripHelper.inflateViewInGroup(viewGroup, R.layout.recycler_view_dialog_text_check_row),
                (Consumer2) consumer2);
    }

    @Override
    public final void bindItem(BaseViewHolder baseViewHolder, int i) {
        ((CountryCheckViewHolder) baseViewHolder).bind((LocaleItem) getItem(i));
    }

    /**
     * The holder must be a CountryCheckViewHolder made by createViewHolder, or the cast fails.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((CountryCheckViewHolder) holder, i);
    }
}
