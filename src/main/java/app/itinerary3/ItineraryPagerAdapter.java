package app.itinerary3;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.document.DocumentDialog;
import app.document.model.DocumentItem;
import ui.listadapter.FragmentListAdapter;

/**
 * Pages of the trip documents viewer (TalbeVoActivity): one viewer fragment per DocumentItem,
 * chosen by DocumentDialog.createFragment from the item's type.
 */
public final class ItineraryPagerAdapter extends FragmentListAdapter {

    public ItineraryPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        return DocumentDialog.createFragment(false, getItemAt(position));
    }

    /** The document on the given page, or null when the position has none. */
    public final DocumentItem getItemAt(int position) {
        return (DocumentItem) getItem(position);
    }
}
