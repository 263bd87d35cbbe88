/*
 * Holds one article row view, hiding its icon and showing the bound ArticleItem's title.
 */
package app.articles;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

import ui.viewholder.BaseViewHolder;

public final class ArticleViewHolder extends BaseViewHolder {

	public final TextView titleView;
	
	public ArticleViewHolder(View view, Consumer2 delegate) {
		super(view, delegate);
		// 8 is View.GONE, so the icon takes no layout space.
		view.findViewById(R.id.itemIconIV).setVisibility(8);
		this.titleView = (TextView) view.findViewById(R.id.itemTitleTV);
	}

	
	@Override
	public final void bind(DiffItem item) {
		// Throws ClassCastException for any item that is not an ArticleItem.
		ArticleItem article = (ArticleItem) item;
		this.item = article;
		titleView.setText(article.title);
	}
}
