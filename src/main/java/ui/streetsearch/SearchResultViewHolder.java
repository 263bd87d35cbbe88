/*
 * Holds one result row: its name view, plus the result that SearchResultsAdapter binds to it. Row
 * clicks go to a ClickDispatcher built with this holder and 18.
 */
package ui.streetsearch;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.zentatec.ngx.search.SKSearchResult;

import app.guide.poi.ClickDispatcher;

public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
    public final StreetSearchFragment fragment;
    public final TextView nameView;
    public SKSearchResult result;

    public SearchResultViewHolder(StreetSearchFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        this.nameView = (TextView) view.findViewById(R.id.poiNameTV);
        view.setOnClickListener(new ClickDispatcher(this, 18));
    }
}
