/*
 * Holds a full-width section header for a staggered grid list. The constructor colours the
 * separator text with the top-bar background and text colours, then replaces the item's layout
 * params.
 */
package app.poilist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.globus.avalon.guides.R;

import v1.ColorUtils;

public final class SeparatorViewHolder extends RecyclerView.ViewHolder {
	public final TextView separatorView;

	public SeparatorViewHolder(View old) {
		super(old);
		this.separatorView = old.findViewById(R.id.separatorLL);
		Context ctx = old.getContext();
		this.separatorView.setBackgroundColor(ColorUtils.getColor(ctx, R.color.topBarBkgColor));
		this.separatorView.setTextColor(ColorUtils.getColor(ctx, R.color.topBarTextIconColor));

		// Width matches the parent and height wraps the text. Any layout params the view had
		// before are replaced.
		StaggeredGridLayoutManager.LayoutParams lp =
				new StaggeredGridLayoutManager.LayoutParams(
								StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
								StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
				);
		// override span_specification to force grid make the item colum-spanned
		lp.setFullSpan(true);
		old.setLayoutParams(lp);
	}
}
