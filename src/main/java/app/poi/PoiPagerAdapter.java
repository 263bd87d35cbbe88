/*
 * Pager adapter for PoiBaseFragment. For each position it takes the GuideSubjectItem from the list
 * held by FragmentListAdapter and asks the owning fragment to create that page.
 */
package app.poi;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.poi2.GuideSubjectItem;
import ui.listadapter.FragmentListAdapter;

public final class PoiPagerAdapter extends FragmentListAdapter {

    public final PoiBaseFragment fragment;

    public PoiPagerAdapter(PoiBaseFragment fragment, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.fragment = fragment;
    }

    @Override
    public final Fragment createFragment(int position) {
        // The item at the position must be a GuideSubjectItem, or the cast throws
        // ClassCastException.
        GuideSubjectItem item = (GuideSubjectItem) getItem(position);
        return this.fragment.createPageFragment(item);
    }
}
