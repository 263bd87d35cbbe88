/*
 * Dialog that lists the guides passed in its arguments and reports the tapped one. show12 packs
 * the list, travel id, day number and view id into the arguments, and onCreate reads the three
 * ints back into fields. getDataList builds the rows from the list. onItemSelected passes the
 * chosen guide's id and SKU to a listener, then dismisses. For the genius and set-period views, a
 * database query narrows the rows to guides whose SKU has an active subject.
 */
package app.guide.zds;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.database.DatabaseAccessor;
import app.dialog.BaseTripDelegate;
import app.guide.ui.ItemViewHolder;
import ui.viewholder.BaseViewHolder;
import app.support.TripHelper;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

public class GuideSelectDialog extends BaseTripDelegate<Void, GuideItem> {

    public int viewId;
    public int travelId;
    public int dayNumber;

    /**
     * dayAfterFirtn is stored under "day_number". The dialog tag is the class's toString, so every
     * show uses the same tag.
     */
    public static void show12(int viewId, ArrayList<GuideItem> list1_2, int travelId, int dayAfterFirtn, FragmentManager fragmentManager) {
        GuideSelectDialog dialog = new GuideSelectDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
        Bundle args = new Bundle();
        args.putParcelableArrayList("ZDS_GUIDE_LIST", list1_2);
        args.putInt("travelId", travelId);
        args.putInt("day_number", dayAfterFirtn);
        args.putInt("view_id", viewId);
        dialog.setArguments(args);
        dialog.show(fragmentManager,GuideSelectDialog.class.toString());
    }

    @Override
    public final BaseViewHolder createViewHolder (ViewGroup parent, int viewType, Consumer2 consumer) {
        // Every row uses the rounded-picture layout whatever the viewType, and the holder's first
        // argument is fixed at 1.
        return new ItemViewHolder(1,
                TripHelper.inflateViewInGroup(parent, R.layout.list_view_item_rounded_picture),
                consumer);
    }

    @Override
    public final void onItemSelected (DiffItem entry) {
        GuideItem guide = (GuideItem) entry;
        // The parent fragment takes precedence over the activity. If neither implements
        // GuideSelectListener, the selection is not reported, but the dialog still dismisses.
        if (getParentFragment() instanceof GuideSelectListener) {
            GuideSelectListener listener = (GuideSelectListener) getParentFragment();
            listener.onGuideSelected(viewId, guide.guideId, travelId, guide.sku, dayNumber);
        } else if (getActivity() instanceof GuideSelectListener) {
            GuideSelectListener listener = (GuideSelectListener) getActivity();
            int viewid = this.viewId;
            listener.onGuideSelected(viewid, guide.guideId, travelId, guide.sku, dayNumber);
        }
        dismiss();
    }

    @Override
    public final int getLayoutId () {
        return R.layout.recycler_view_dialog_center_card;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        viewId = TripHelper.getIntOrDefault(args, "view_id");
        travelId = TripHelper.getIntOrDefault(args, "travelId");
        dayNumber = TripHelper.getIntOrDefault(args, "day_number");
        TripHelper.getIntOrDefault(args, "destination_pk");
    }

    @Override
    public final boolean isDetailMode () {
        return true;
    }

    /**
     * Returns the distinct guides passed in the arguments. For the genius and
     * period views only guides whose SKU has an active subject are kept.
     *
     * @return list of GuideItem objects with ids assigned in list order
     */
    @Override
    public final List<GuideItem> getDataList() {
        List<GuideItem> returnList = new ArrayList<>(); // The final list to return

        List<String> destinationSkus = new ArrayList<>();
        int id = 1; // ID counter for guide items

        // Either of these two view ids turns the filter on. Any other viewId shows every distinct
        // guide unfiltered.
        boolean useSubjectFilter = viewId == R.id.genius || viewId == R.id.setPeriodITV;

        ArrayList<GuideItem> zDSGuideList = TripHelper.getParcelableArrayListOrNull(getArguments(), "ZDS_GUIDE_LIST");

        // Collect the SKUs; without the subject filter add every guide directly
        for (GuideItem entry : zDSGuideList) {
            destinationSkus.add(entry.sku); // Collect SKU for later validation
            // contains relies on GuideItem.equals, which compares SKUs case-insensitively and, for
            // ghost_city, also compares guide ids. So the first occurrence of a duplicate wins,
            // and ids count up from 1 in list order.
            if (!useSubjectFilter && !returnList.contains(entry)) {
                // Add guide without validation
                entry.id = id++; // Assign unique ID to the entry
                returnList.add(entry);
            }
        }

        // Keep only guides whose SKU has an active subject
        if (useSubjectFilter) {
            String skuList = AppUtils.joinQuoted(destinationSkus);
            DatabaseAccessor dao = getDatabase();

            List<String> updatedValidSkus = new ArrayList<>();
            // When the joined SKU list is blank, the query is skipped, updatedValidSkus stays
            // empty, and no guide passes the filter.
            if (!AppUtils.isBlank(skuList)) {
                // The joined SKUs are spliced straight into the IN clause. Grouping by zsku
                // returns each matching SKU once, even if it has several active subjects.
                final String query = " SELECT zguide.zsku from zguide left join ZGUIDESCREENITEM ON " +
                        " ZGUIDESCREENITEM.ZSCREENITEMCONF = zguide.ZSCREENITEMCONF LEFT JOIN zsubject" +
                        " ON zsubject.zidmtrip = ZGUIDESCREENITEM.zsubject WHERE "+
                        "  zguide.zsku  in (" + skuList + ")"+
                        "  AND zsubject.zisactive = 1 "+
                        " group by zguide.zsku";

                // A failure here is swallowed, which keeps only the SKUs read before the error.
                try(Cursor cursor = dao.rawQuery2(query, null)){
                    while (cursor != null && cursor.moveToNext()) {
                        updatedValidSkus.add(AppUtils.nonNullOr(cursor.getString(0), ""));
                    }
                } catch (Throwable tr){

                }
            }

            // Add guides with a valid SKU to the return list
            for (GuideItem entry : zDSGuideList) {
                // This match is an exact, case-sensitive String comparison, unlike the
                // case-insensitive duplicate check that follows it.
                if (updatedValidSkus.contains(entry.sku) && !returnList.contains(entry)) {
                    entry.id = id++; // Assign unique ID to the entry
                    returnList.add(entry);
                }
            }
        }
        return returnList;
    }
}
