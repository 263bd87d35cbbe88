/*
 * Builds one detail fragment per page from the VisitItem at that position. The fragment class
 * comes from the item's type, compared case-insensitively: accommodation, activity and tour each
 * get their own fragment, and any other value gets a guide fragment. Every fragment receives the
 * row id, the dialog mode and the item's position as arguments. Tour pages get no day number or
 * period, and only the fallback receives the suggestions flag.
 */
package itinerary;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.guide.poi.AccommodationPoiFragment;
import app.guide.poi.GuidePoiFragment;
import app.guide.poi.PoiActivityTypeFragment;
import app.guide.poi.PoiDetailFragment2;
import app.visit.VisitItem;
import ui.listadapter.FragmentListAdapter;

/**
 * Adapter that provides fragments for the pages of a view pager, chosen by the item type.
 */
public class DayPlanPagerAdapter extends FragmentListAdapter
{
    /**
     * Copied into every page's arguments under "mode_poi_dialog".
     */
    public final int poiDialogMode;
    /**
     * Read only when building the fallback GuidePoiFragment pages.
     */
    public final boolean isFromSuggestions;

    public DayPlanPagerAdapter(int modePoiDialog, boolean isFromSuggestions, FragmentManager fm,
                               Lifecycle lifecycle)
    {
        super(fm, lifecycle);
        poiDialogMode = modePoiDialog;
        this.isFromSuggestions = isFromSuggestions;
    }

    @Override
    public Fragment createFragment(int position)
    {
        // The list must hold VisitItem instances, or this cast throws.
        final VisitItem item = (VisitItem) getItem(position);
        final int docNum = item.rowId;
        final int period = item.periodType;
        final int dayNum = item.dayNumber;
        final int dayIndexRow = item.position;
        final String type = item.type;
        Fragment fragment;

        // Calling equalsIgnoreCase on the literal lets a null type fall through to the guide
        // fragment without an exception.
        if ("accommodation".equalsIgnoreCase(type))
        {
            fragment = new AccommodationPoiFragment();
            final Bundle b = new Bundle();
            b.putInt("num", docNum);
            b.putInt("dayNumber", dayNum);
            b.putInt("period", period);
            b.putInt("mode_poi_dialog", poiDialogMode);
            b.putInt("KEY_VIEW_ID", dayIndexRow);
            fragment.setArguments(b);
        } else if ("activity".equalsIgnoreCase(type))
        {
            fragment = new PoiActivityTypeFragment();
            final Bundle b = new Bundle();
            b.putInt("num", docNum);
            b.putInt("dayNumber", dayNum);
            b.putInt("period", period);
            b.putInt("mode_poi_dialog", poiDialogMode);
            b.putInt("KEY_VIEW_ID", dayIndexRow);
            fragment.setArguments(b);
        } else if ("tour".equalsIgnoreCase(type))
        {
            fragment = new PoiDetailFragment2();
            final Bundle b = new Bundle();
            b.putInt("num", docNum);
            b.putInt("mode_poi_dialog", poiDialogMode);
            b.putInt("KEY_VIEW_ID", dayIndexRow);
            fragment.setArguments(b);
        } else
        {
            fragment = new GuidePoiFragment();
            final Bundle b = new Bundle();
            b.putInt("num", docNum);
            b.putInt("dayNumber", dayNum);
            b.putInt("period", period);
            b.putInt("mode_poi_dialog", poiDialogMode);
            b.putBoolean("IS_FROM_SUGGES", isFromSuggestions);
            b.putInt("KEY_VIEW_ID", dayIndexRow);
            fragment.setArguments(b);
        }

        return fragment;
    }
}
