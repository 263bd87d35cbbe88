/*
 * Shows search results in a RecyclerView, one SearchResultViewHolder per result. The adapter
 * stores each result on its holder and shows the result's c text.
 */
package ui.streetsearch;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.zentatec.ngx.search.SKSearchResult;

import java.util.List;

import app.util3.StringUtils;

import app.support.TripHelper;

public final class SearchResultsAdapter extends RecyclerView.Adapter {
    public final List results;
    public final StreetSearchFragment fragment;

    public SearchResultsAdapter(StreetSearchFragment fragment, List list) {
        this.fragment = fragment;
        this.results = list;
    }

    @Override
    public final int getItemCount() {
        return StringUtils.sizeOrZero(this.results);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the result's a value, the same field the fragment sends as the parent id when
        // it searches the next level.
        return ((SKSearchResult) StringUtils.getListItemOrNull(position, this.results)).a;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        SearchResultViewHolder streetsearchviewholder = (SearchResultViewHolder) viewholder;
        SKSearchResult result = (SKSearchResult) StringUtils.getListItemOrNull(position, this.results);
        // The holder keeps the result so a row click can act on the chosen item.
        streetsearchviewholder.result = result;
        streetsearchviewholder.nameView.setText(result.c);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
        // Each row inflates search_street_view_holder into the parent group.
        View view = TripHelper.inflateViewInGroup(viewgroup, R.layout.search_street_view_holder);
        StreetSearchFragment fragment = this.fragment;
        return new SearchResultViewHolder(fragment, view);
    }
}
