/*
 * Shows a list of article texts loaded from the trip database, selected by two fragment arguments.
 * Rows are ArticleViewHolders inflated from the more_setting_view_holder layout, and their events
 * go to a FragmentEventHandler built with code 9.
 */
package app.ground;

import android.os.BaseBundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.articles.ArticleItem;
import app.articles.ArticleViewHolder;
import app.dialog.FragmentEventHandler;
import ui.viewholder.BaseViewHolder;
import app.list2.ItemListController;
import app.poi2.MenuItem2;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.Consumer2;

public class GroundTransportationDialog extends ItemListController<Void, ArticleItem, ArticleViewHolder, Consumer2, RecyclerView> {

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 listener) {
        return new ArticleViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.more_setting_view_holder), listener);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.ground_transportation_dialog;
    }

    @Override
    public final Consumer2 createEventSource() {
        return new FragmentEventHandler(this, 9);
    }


    @Override
    public final List getDataList() {
        BaseBundle args = getArguments();
        // Without arguments the list is empty and the database is never opened.
        if (args == null) {
            return new ArrayList();
        }
        // A missing AR_KEY reads as 0 and a missing AR_KEY2 as null, and both are passed to the
        // query unchanged.
        int ordinal = args.getInt("AR_KEY");
        String string = args.getString("AR_KEY2");
        return MenuItem2.loadArticleTexts(ordinal, string, app.database.TripDatabase.getInstance(getContext()));
    }

}
