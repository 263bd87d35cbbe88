/*
 * Checklist of POI categories for a subject, read from the trip database. onCreate copies the
 * subject id and the near-accommodation and on-my-way flags from the arguments; getDataList then
 * queries categories with them and builds one deduplicated row per category. Row clicks go to a
 * CategoryLoadListener, and a SwitchObserver is bound through ViewModelHelper in onViewCreated and
 * detached in onDestroy.
 */
package app.category;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.database.TripDatabase;
import app.dispatch7.SwitchObserver;
import app.list2.ItemListController;
import app.login2.MultiActionClickListener;
import app.placeholder.PlaceholderItem;
import app.poi2.CategoryQuery;
import app.support.TripHelper;
import app.viewmodel13.ViewModelHelper;

import com.bumptech.glide.TravelDataUtils;
import com.globus.avalon.guides.R;

import currency.CurrencyRowViewHolder;

import java.util.ArrayList;

import ui.listadapter.Consumer2;

import ui.viewholder.BaseViewHolder;

import viewmodel.LiveDataViewModel;

public class CategoryListFragment extends ItemListController<Void, PlaceholderItem, BaseViewHolder, CategoryItemSource, RecyclerView> {
    /**
     * Set in onViewCreated and cleared in onDestroy right after the observer is removed from it.
     */
    public ViewModelHelper viewModelHelper;
    public int subjectId;
    public boolean nearMyAccommodation;
    public boolean brareRia;
    /**
     * Bound through viewModelHelper; nulled in onDestroy, so it is not available after the
     * fragment is destroyed.
     */
    public SwitchObserver callback = new SwitchObserver(this, 18);

    @Override
    public ArrayList getDataList() {
        int i = this.subjectId;
        boolean z = this.nearMyAccommodation;
        boolean z2 = this.brareRia;
        TripDatabase instance = TripDatabase.getInstance(getContext());
        ArrayList arrayList = new ArrayList();
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor queryCategoriesNearby = CategoryQuery.queryCategoriesNearby(i, z, z2, instance)) {
            if (queryCategoriesNearby != null) {
                while (queryCategoriesNearby.moveToNext()) {
                    int i2 = queryCategoriesNearby.getInt(0);
                    // Column 0 gives the id and column 1 the name; the row is checked only when
                    // ZCATEGORY_ZISSELECTED equals 1, so 0 or any other value gives an unchecked
                    // row.
                    PlaceholderItem placeholderItem = new PlaceholderItem(i2, queryCategoriesNearby.getString(1), TravelDataUtils.getIntByColumn("ZCATEGORY_ZISSELECTED", queryCategoriesNearby) == 1);
                    // Rows the list already contains, as judged by contains, are skipped, so a
                    // category returned twice by the query appears once.
                    if (!arrayList.contains(placeholderItem)) {
                        arrayList.add(placeholderItem);
                    }
                }
            }
        } catch (Exception unused) {
            // A failed query leaves the list with what was read so far.
        }
        return arrayList;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.displayAllBtn).setOnClickListener(new MultiActionClickListener(this, 26));
        // 8 is View.GONE: the OK button is hidden and takes no space in the layout.
        view.findViewById(R.id.okButton).setVisibility(8);
        this.viewModelHelper = ViewModelHelper.bind(this.callback, getActivity());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the three fields keep their defaults, 0 and false.
            this.subjectId = arguments.getInt("KY_CURRENT_SUBJECT");
            this.nearMyAccommodation = arguments.getBoolean("is_near_my_acco");
            this.brareRia = arguments.getBoolean("is_on_my_way");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The observer is detached before the references are dropped so it does not stay
        // registered after the fragment is gone.
        LiveDataViewModel.removeObserverSafely(this.viewModelHelper, this.callback);
        this.viewModelHelper = null;
        this.callback = null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.guide_browser_category_dialog;
    }

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup viewGroup, int i, Consumer2 consumer) {
        CategoryItemSource categoryItemSource = (CategoryItemSource) consumer;
        // Every row uses the checked-only item layout; the cast holds because createEventSource
        // returns a CategoryItemSource.
        return new CurrencyRowViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.list_view_v3_item_checked_only), categoryItemSource);
    }

    @Override
    public final boolean hasIdViewTypes() {
        return true;
    }

    public CategoryItemSource createItemSource() {
        // Kind 0 makes accept post DispatchTask code 14 for the clicked row.
        return new CategoryLoadListener(this, 0);
    }

    @Override
    public Consumer2 createEventSource() {
        return createItemSource();
    }

    @Override
    public final int getItemViewTypeForId(long j) {
        // Every id maps to view type 1, so all rows share one holder type.
        return 1;
    }
}
