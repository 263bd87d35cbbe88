/*
 * Lists articles under a parent article, and back presses walk up the article tree. The parent id
 * comes from the facebook-session extra, and articles with neither a description nor sub-articles
 * are filtered out. Back presses read the article id stored under CURRENT_ARTICLE in UserPrefs:
 * they show the children of its parent, open GuideActivity when those are empty, reset to the
 * starting list, or close the screen. onDestroy removes the stored id.
 */
package com.velbevik.view;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.guide.GuideActivity;

import app.state2.ArticleListAdapter;

import java.util.ArrayList;

import app.database.TripDatabase;



import app.prefs.UserPrefs;

import app.guide.view.TreeItemClickListener;

import app.poi2.ArticleQuery;
import app.poi2.MenuItem2;
import app.poi2.ArticleDescription;

import util.AppUtils;

public class GuideTreeArticleListActivity extends BaseActivity {
	// **************************** field *************************
	public ListView	listView;
	public TextView	titleView;
	public MenuItem2		article;
	public String		parentArticleId;

	// **************************** new or load *******************
	@Override
	public final void onCreateValidate(Bundle savedInstanceState) {
    super.onCreateValidate(savedInstanceState);
		setContentView(R.layout.guide_tree_article_list_activity);

		listView = findViewById(R.id.moreListView);
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(new TreeItemClickListener(this));

		// This id is reused by onHandleOnBackPressed to tell the starting list from deeper levels.
		parentArticleId = getIntent().getStringExtra("facebook-session");

		ArrayList<MenuItem2> list = null;
		list = ArticleQuery.listArticles(parentArticleId, getDb());
		// Filtered before the adapter is built, so hidden articles never reach the list.
		removeHiddenArticles(list);
		final ArticleListAdapter adapter = new ArticleListAdapter(getApplicationContext(), R.layout.more_setting_view_holder, list);
		listView.setAdapter(adapter);

		titleView = findViewById(R.id.titleDescription);
		titleView.setText(getIntent().getStringExtra("title_key"));

	}

	@Override
	public final void onDestroy() {
		// Removed before super.onDestroy, so the next opening starts with no stored article.
		UserPrefs.getInstance(getApplicationContext()).removeValue("CURRENT_ARTICLE");
    super.onDestroy();
		listView = null;
		titleView = null;

		article = null;
		parentArticleId = null;
	}

	// ************************** button ***********************
	@Override
	public final boolean onHandleOnBackPressed() {
		final UserPrefs userPrefs = UserPrefs.getInstance(getApplicationContext());
		// A missing value reads as 0, which skips the tree walk and closes the screen. For
		// example, with parent "5", stored 9 and 9's super id 5, back shows 5's children and
		// stores 5; the next back matches the parent and closes.
		final int currentArticleId = userPrefs.getInt(0, "CURRENT_ARTICLE");
		final String facebookSessionArticle = parentArticleId;
		// The screen closes only when the stored article is the starting parent itself.
		if (facebookSessionArticle != null && facebookSessionArticle.equals("" + currentArticleId)) {
			forceOnBackPressed();
			return true;
		}
		if (currentArticleId > 0) {
			final TripDatabase db = getDb();
			final int parentId = ArticleQuery.findSuperId(currentArticleId, db);
			if (parentId > 0) {
				final ArrayList<MenuItem2> list = ArticleQuery.listArticles("" + parentId, db);
				removeHiddenArticles(list);
				if (AppUtils.isNullOrEmpty(list)) {
					GuideActivity.startGuide(this);
				} else {
					userPrefs.putInt(parentId, "CURRENT_ARTICLE");
					final ArticleListAdapter treeAdapter = new ArticleListAdapter(getApplicationContext(), R.layout.more_setting_view_holder, list);
					listView.setAdapter(treeAdapter);
					titleView.setText(getIntent().getStringExtra("title_key"));
				}
				return true;
			} else {
                // No super article was found. A stored id other than the starting parent clears
                // the stored id and shows the starting list again; otherwise the screen closes.
                final String facebookSessionArticle2 = parentArticleId;
                if (facebookSessionArticle2 != null && !facebookSessionArticle2.equals("" + currentArticleId)) {
					userPrefs.removeValue("CURRENT_ARTICLE");
					final ArrayList<MenuItem2> list2 = ArticleQuery.listArticles(parentArticleId, db);
					removeHiddenArticles(list2);
					final ArticleListAdapter treeAdapter2 = new ArticleListAdapter(getApplicationContext(), R.layout.more_setting_view_holder, list2);
					listView.setAdapter(treeAdapter2);
					return true;
				} else {
					forceOnBackPressed();
					return true;
				}
			}
		}
		forceOnBackPressed();
		return true;
	}

	@Override
	public final boolean requiredOnPressedButtonOverride() {
		return true;
	}

	// Drops articles that have neither a description nor sub-articles.
	public final void removeHiddenArticles(ArrayList<MenuItem2> parentArticles){
		// Matches are collected first and removed afterwards, because removing from the list
		// inside its for-each loop would throw ConcurrentModificationException.
		final ArrayList<MenuItem2> selectedArticles = new ArrayList<MenuItem2>();
		final TripDatabase db = getDb();
		for(MenuItem2 article : parentArticles){
			// Each article costs two database lookups, one for a description and one for
			// sub-articles.
			final boolean hasDesc = ArticleDescription.hasDescription(article.id, db);
			final boolean hasSuperArt = MenuItem2.hasSuperArticles("" + article.id, db);
			if(!hasDesc && !hasSuperArt){
				selectedArticles.add(article);
			}
		}
		
		for(MenuItem2 selArt : selectedArticles){
			parentArticles.remove(selArt);
		}
	}
}
