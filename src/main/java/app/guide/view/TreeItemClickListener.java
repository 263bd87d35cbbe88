/*
 * Handles taps in the article tree list. The tapped item becomes the activity's current article,
 * and its child articles are loaded and stripped of hidden ones. With no children, the article's
 * own description opens in a web dialog. With one child, that child's description opens directly.
 * With more, the id is saved as CURRENT_ARTICLE, the title is set, and the list is replaced by the
 * children, moving one level down.
 */
package app.guide.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.globus.avalon.guides.R;
import com.velbevik.view.GuideTreeArticleListActivity;

import app.poi2.ArticleDescription;
import app.poi2.ArticleQuery;
import app.poi2.MenuItem2;
import app.prefs.UserPrefs;
import app.state2.ArticleListAdapter;
import app.support.GuidePaths;
import app.util3.AnalyticsLogger;
import app.util3.AppUtils;
import app.web.BaseWebDialog;

import java.util.ArrayList;

public final class TreeItemClickListener implements AdapterView.OnItemClickListener {
	public final GuideTreeArticleListActivity activity;

	public TreeItemClickListener(GuideTreeArticleListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		MenuItem2 item = (MenuItem2) parent.getAdapter().getItem(position);
		final GuideTreeArticleListActivity activity = this.activity;
		// Set before the query, because every branch below reads activity.article.
		activity.article = item;
		StringBuilder builder = new StringBuilder();
		ArrayList<MenuItem2> arrayList = ArticleQuery.listArticles(android.support.v4.media.a_2.l(activity.article.id, "", builder), activity.getDb());
		// Hidden articles are dropped before the count, so they do not affect the branch chosen.
		// For example, two children with one hidden take the single-child path.
		activity.removeHiddenArticles(arrayList);
		final Context applicationContext = activity.getApplicationContext();
		if (AppUtils.isNullOrEmpty(arrayList)) {
			final ArticleDescription articleDescription = ArticleDescription.findDescriptionOrFallback(activity.article.id, activity.getDb());
			// With no description found, the HTML is null and the article keeps its current title.
			// Otherwise the description's subject replaces the title before logging.
			final String s = (articleDescription != null) ? articleDescription.textHtml : null;
			if (articleDescription != null) {
				activity.article.title = articleDescription.subject;
			}
			AnalyticsLogger.logViewItemList(applicationContext, activity.article.id, (activity.article).title);
			BaseWebDialog.showWebDialogWithHeader(activity.article.title, s, "file://" + GuidePaths.getInstance(applicationContext).getGraphicsDir(), true, activity.getSupportFragmentManager());
		} else if (arrayList.size() == 1) {
			// A single child opens straight away. The current article and the list stay on the
			// tapped parent.
			MenuItem2 item1 = arrayList.get(0);
			final ArticleDescription articleDescription = ArticleDescription.findDescriptionOrFallback(item1.id, activity.getDb());
			final String s = (articleDescription != null) ? articleDescription.textHtml : null;
			if (articleDescription != null) {
				item1.title = articleDescription.subject;
			}
			AnalyticsLogger.logViewItemList(applicationContext, item1.id, item1.title);
			BaseWebDialog.showWebDialogWithHeader(item1.title, s, "file://" + GuidePaths.getInstance(applicationContext).getGraphicsDir(), true, activity.getSupportFragmentManager());
		} else if (arrayList.size() > 0) {
			AnalyticsLogger.logViewItemList(applicationContext, activity.article.id, (activity.article).title);
			// Saves the id under CURRENT_ARTICLE before the list is swapped to show its children.
			UserPrefs.getInstance(applicationContext).saveValue(activity.article.id, "CURRENT_ARTICLE");
			activity.titleView.setText(activity.article.title);
			activity.listView.setAdapter(new ArticleListAdapter(activity.getApplicationContext(), R.layout.more_setting_view_holder, arrayList));
		}
	}
}
