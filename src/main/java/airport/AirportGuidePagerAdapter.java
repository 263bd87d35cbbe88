/*
 * Supplies the ViewPager2 pages of the airport guide, one PoiListFragment per GuideSubjectItem in
 * the adapter's list. The airport context (gate, IATA code, terminal, arrival flag) is read once
 * from the bundle passed to the constructor and copied into every page's arguments, together with
 * the subject fields of that page's item.
 */
package airport;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.poi2.GuideSubjectItem;
import app.poi5.PoiListFragment;
import app.support.TripHelper;
import app.util3.AppUtils;
import ui.listadapter.FragmentListAdapter;

public final class AirportGuidePagerAdapter extends FragmentListAdapter {
    public final String gate;
    public final String iata;
    public final String terminal;
    public final boolean isArrival;

    public AirportGuidePagerAdapter(Bundle args, FragmentManager fragment, Lifecycle owner) {
        super(fragment, owner);
        // gate and iata pass through nonNullOr, so pages receive "" instead of null for them;
        // terminal does not, and is stored exactly as getStringOrDefault returns it.
        gate = AppUtils.nonNullOr(TripHelper.getStringOrDefault("gate", "", args), "");
        iata = AppUtils.nonNullOr(TripHelper.getStringOrDefault("iata", "", args), "");
        isArrival = TripHelper.getBooleanOrFalse(args, "is_arrival");
        terminal = TripHelper.getStringOrDefault("terminal", "", args);
    }

    @Override
    public final Fragment createFragment(int position) {
        // Each call builds a new fragment; its only per-page inputs are the subject id, symbol and
        // index of the item at this position.
        GuideSubjectItem subjectItem = (GuideSubjectItem) getItem(position);
        int subjectId = subjectItem.subjectId;
        String symbol = subjectItem.symbol;
        int count = subjectItem.index;

        Fragment fragment = new PoiListFragment();
        Bundle args = new Bundle();
        args.putInt("KY_CURRENT_SUBJECT", subjectId);
        args.putString("SUBJECT_SYMBOL", symbol);
        // The item's index field is stored under the ZCATEGORY_COUNT key.
        args.putInt("ZCATEGORY_COUNT", count);
        args.putString("gate", gate);
        args.putString("iata", iata);
        args.putString("terminal", terminal);
        args.putBoolean("is_arrival", isArrival);
        fragment.setArguments(args);

        return fragment;
    }
}
