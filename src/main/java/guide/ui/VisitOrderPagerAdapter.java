package guide.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.days.DayPagerAdapter;

public final class VisitOrderPagerAdapter extends DayPagerAdapter {
    public VisitOrderPagerAdapter(final FragmentManager fm, final Lifecycle lifecycle) {
        super(fm, lifecycle);
    }

    /**
     * One fragment per page: position indexes dayList.getCurrentList(), and the day travels as an
     * argument that onCreate reads back.
     */
    @Override
    public final Fragment createFragment(final int position) {
        final Integer dayNumber = (Integer) dayList.getCurrentList().get(position);
        final Fragment fragment = new VisitOrderFragment();
        Bundle bundle = new Bundle();
        // A null entry would throw here when unboxed for putInt.
        bundle.putInt("currentDayNumber", dayNumber);
        fragment.setArguments(bundle);
        return fragment;
    }
}
