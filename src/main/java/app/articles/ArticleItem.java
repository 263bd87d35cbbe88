/*
 * Wraps one article cursor row as a list item whose content equality and hash cover the base item
 * plus title and subtitle.
 */
package app.articles;

import android.database.Cursor;

import com.bumptech.glide.g_2;

import app.list2.ListItem;
import app.util3.AppUtils;

import java.util.Objects;

public final class ArticleItem extends ListItem {
	
	public final String title;
	public String subtitle;
	
	public ArticleItem(Cursor cursor) {
		super(g_2.H("ZARTICLE_ZID", cursor));
		this.title = AppUtils.nonNullOr(g_2.X("ZARTICLE_ZTITLE", cursor), "");
	}
	
	
	@Override
	public final boolean areContentsTheSame(Object obj) {
		// obj must be non-null, since getClass is called on it, and an exact class match excludes
		// subclasses.
		if (ArticleItem.class != obj.getClass() || !super.equals(obj)) {
			return false;
		}
		ArticleItem other = (ArticleItem) obj;
		return Objects.equals(title, other.title) && Objects.equals(subtitle, other.subtitle);
	}


	@Override
	public final int hashCode() {
		return Objects.hash(super.hashCode(), title, subtitle);
	}
}
