/*
 * A ViewPager2 FragmentStateAdapter whose pages mirror the current list of an AsyncListDiffer
 * holding DiffItem values. The page count, item ids and containsItem all read that list, so a
 * page's fragment is kept as long as an item with its id remains. The two constructors differ only
 * in where the FragmentManager and Lifecycle come from.
 */
package ui.listadapter;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.list.MultiTypeDiffCallback;
import app.util3.AppUtils;

import com.velbevik.view.BaseActivity;

import java.util.List;

public abstract class FragmentListAdapter extends FragmentStateAdapter {

    public final AsyncListDiffer differ;

    public FragmentListAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.differ = new AsyncListDiffer(this, new MultiTypeDiffCallback(4));
    }


    public FragmentListAdapter(BaseActivity activity) {
        super(activity.getSupportFragmentManager(), activity.getLifecycle());
        this.differ = new AsyncListDiffer(this, new MultiTypeDiffCallback(4));
    }

    @Override
    public final boolean containsItem(long itemId) {
        // Scans the list linearly; every element must be a DiffItem, or the cast fails while
        // iterating.
        for (final DiffItem diffItem : (List<DiffItem>) differ.getCurrentList())
            if (diffItem.id() == itemId) return true;
        return false;
    }

    @Override
    public final int getItemCount() {
        return AppUtils.sizeOrZero(differ.getCurrentList());
    }

    @Override
    public final long getItemId(int position) {
        DiffItem item = getItem(position);
        // A position with no item reports -1, which containsItem matches only if some item has id
        // -1.
        return item == null ? -1 : item.id();
    }

    public final DiffItem getItem(int position) {
        return (DiffItem) AppUtils.getListItemOrNull(position, differ.getCurrentList());
    }

    public final void submitList(final List items, final Runnable commitCallback) {
        // Unlike BaseListAdapter, the callback goes to the differ unwrapped.
        differ.submitList(items, commitCallback);
    }

}
