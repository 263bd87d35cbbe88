/*
 * Binds each MenuItem2 to a row inflated from the caller's layout: it hides the icon view and
 * fills only the title view.
 */
package app.state2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import java.util.List;

import app.poi2.MenuItem2;

/**
 * List of articles of the article tree: one row per article with its title, without icon.
 */
public final class ArticleListAdapter extends ArrayAdapter<MenuItem2> {

    public final int layoutId;

    public ArticleListAdapter(Context context, int layoutId, List<MenuItem2> articles) {
        super(context, layoutId, articles);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated unattached, because the list
        // adds it to the parent itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        // The layout must contain itemIconIV and itemTitleTV; if either is missing, this line or
        // the next throws a NullPointerException.
        row.findViewById(R.id.itemIconIV).setVisibility(View.GONE);
        MenuItem2 article = getItem(position);
        ((TextView) row.findViewById(R.id.itemTitleTV)).setText(article != null ? article.title : "");
        return row;
    }
}
