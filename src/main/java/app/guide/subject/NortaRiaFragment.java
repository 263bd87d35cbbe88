/*
 * Lists the categories of one subject, read from a database cursor, with an extra "All" row when
 * there are several categories. The subject id comes from the fragment arguments in onCreate. It
 * feeds the query in getDataList and is passed on when a row is picked. Picking a row starts a
 * page task on the IO thread through the parent guide fragment and then dismisses this fragment.
 */
package app.guide.subject;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import app.support.TripHelper;
import app.dialog.BaseTripDelegate;
import app.render.AsyncPageTask;
import ui.viewholder.BaseViewHolder;
import app.poi2.CategoryQuery;
import app.task.TaskExecutor;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.guide.GuideActivityFragment;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

public class NortaRiaFragment extends BaseTripDelegate<Void, SubjectItem>
{
    public int subjectId;
    
    @Override
    public final int getItemViewTypeForData(final DiffItem diffItem) {
        // The "All" row is recognized by its localized label, ignoring case, and gets view type 0;
        // every category row gets 1.
        return getString(R.string.All).equalsIgnoreCase(((SubjectItem)diffItem).name) ? 0 : 1;
    }
    
    @Override
    public final boolean hasDataViewTypes() {
        return true;
    }
    
    @Override
    public final BaseViewHolder createViewHolder(final ViewGroup viewGroup, final int n, final Consumer2 consumer2) {
        // Both types bind through SubjectViewHolder's type 0 path, so they differ only in layout,
        // with the bold one used for the "All" row.
        return new SubjectViewHolder(0, TripHelper.inflateViewInGroup(viewGroup, (n == 0) ? R.layout.list_view_v3_item_navigation_no_icon_bold : R.layout.list_view_v3_item_navigation_no_icon), consumer2);
    }
    
    @Override
    public final void onItemSelected(final DiffItem diffItem) {
        final SubjectItem subjectItem = (SubjectItem)diffItem;
        if (this.getParentFragment() instanceof GuideActivityFragment) {
            final GuideActivityFragment guideActivityFragment = (GuideActivityFragment)this.getParentFragment();
            final int id = subjectItem.id;
            final int subjectId = this.subjectId;
            // Runs only while the parent is available; the task gets the current subject id, the
            // picked row's id (-1 for the All row) and 7.
            if (!TripHelper.isFragmentUnavailable(guideActivityFragment)) {
                TaskExecutor.runOnIoThread(new AsyncPageTask(subjectId, guideActivityFragment, id, 7));
            }
        }
        else {
            // The result is unused; every path dismisses afterwards.
            this.getActivity();
        }
        this.dismiss();
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.subjectId = TripHelper.getIntOrDefault(this.getArguments(), "KY_CURRENT_SUBJECT");
    }
    
    @Override
    public final List getDataList() {
        final ArrayList<SubjectItem> list = new ArrayList<SubjectItem>();
        // A failing query leaves whatever was read so far.
        try (Cursor cursor = CategoryQuery.queryCategoryPoiPictures(this.subjectId, this.getPreferences())) {
            // The "All" row with id -1 is added only when the query returns two or more rows, so a
            // single category shows alone.
            if (cursor != null && cursor.getCount() > 1) {
                list.add(new SubjectItem(-1, this.getString(R.string.All)));
            }
            // A null cursor gives an empty list; try-with-resources skips closing a null resource.
            while (cursor != null && cursor.moveToNext()) {
                list.add(new SubjectItem(g_2.H("ZCATEGORY_ZIDMTRIP", cursor), g_2.L("ZCATEGORY_ZNAME", cursor)));
            }
        }
        catch (Exception ex) {}
        return list;
    }
}
