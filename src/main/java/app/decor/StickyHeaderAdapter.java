/*
 * Contract an adapter fulfils so the decorations can tell header rows, map items to their header,
 * build and bind header views, and report grid spans.
 */
package app.decor;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter {

    long getHeaderId(int i);

    boolean isHeader(int i);

    RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup);

    void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int i);

	boolean isEmpty();

	int getHeaderPosition(int i);

    boolean isStickyEnabled();

    long getHeaderKey(int i);

    int getSpanIndex(int position);

    int getSpanCount();
}
