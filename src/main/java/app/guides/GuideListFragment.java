/*
 * Builds a dialog list of link rows from the trip database's group ancillaries and opens the
 * chosen link. getDataList reads each cursor row into an Ancillary and keeps only those whose url
 * passes AppUtils.isValidHttpUrl. It then turns each kept one into a LinkItem through
 * ItemCollector in mode 0. Rows are drawn by RowViewHolder with view type 0, whose bind expects a
 * LinkItem. onItemSelected hands the url to AppUtils.handleUrlClick and then dismisses.
 */
package app.guides;

import android.database.Cursor;
import android.view.ViewGroup;

import app.database.TripDatabase;
import app.dialog.BaseTripDelegate;
import app.poi2.AncillaryInfo;
import app.support.TripHelper;
import app.sync.db.Ancillary;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public class GuideListFragment extends BaseTripDelegate<Void, LinkItem> {

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent, int i, Consumer2 consumer2) {
        // View type 0 has no case of its own in the RowViewHolder constructor, so it gets the
        // default setup: itemBtn1 for the name and iconITV, in the ancillaries font, for the
        // symbol.
        return new RowViewHolder(0
                , TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item), consumer2);
    }

    @Override
    public final void onItemSelected(DiffItem item) {
        final LinkItem n = (LinkItem) item;
        AppUtils.handleUrlClick(n.url, -1, true, true, false, true, getActivity());
        dismiss();
    }

    @Override
    public final List getDataList() {
        final ArrayList target = new ArrayList<LinkItem>();
        final TripDatabase pref = getPreferences();
        final ArrayList<Ancillary> collector = new ArrayList<Ancillary>();
        try{
            // Any exception from the query or a row conversion ends the loop silently; ancillaries
            // already collected are still shown, and a null cursor gives an empty list.
            try(Cursor cursor = AncillaryInfo.queryGroupAncillaries(pref)){
                while (cursor != null && cursor.moveToNext()){
                    final String uri = "";
                    final Ancillary item = AncillaryInfo.fromCursor(uri, cursor, pref);
                    final String url = item.url;
                    final boolean ok = AppUtils.isValidHttpUrl(url);
                    if(ok) {
                        collector.add(item);
                    }
                }
            }
        }
        catch (Exception ex){
        }
        collector.forEach(new ItemCollector(0, target));
        return target;
    }
}
