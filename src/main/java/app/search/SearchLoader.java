/*
 * Background loader that turns a query string into a SearchResult. computeInBackground fetches the
 * menu items matching the query and filters them with removeUnlisted. When exactly one item
 * remains, it loads and filters that item's articles to choose between showing detail text and
 * showing a list. A stopped task yields null.
 */
package app.search;

import android.app.Application;
import android.content.Context;

import app.database.TripDatabase;
import app.poi2.ArticleDescription;
import app.poi2.ArticleQuery;
import app.poi2.MenuItem2;
import app.task2.ContextTaskViewModel;
import app.util3.AppUtils;

import java.util.ArrayList;

/**
 * Searches menu items by name. Result types:<br>
 * 1 single item without articles<br>
 * 2 single item with one article<br>
 * 3 single item with several articles<br>
 * 4 single article item with a description<br>
 * 5 list of the matching items
 */
public class SearchLoader extends ContextTaskViewModel {

	public SearchLoader(Application ctx) {
		super(ctx);
	}

	@Override
	public final boolean shouldAutoRefresh() {
		return false;
	}

	/**
	 * Removes, in place, every item that has neither a description nor super articles. The items
	 * are collected first and removed afterwards, so the list is not changed while it is being
	 * iterated. Each remove drops the first equal element.
	 */
	public static void removeUnlisted(ArrayList<app.poi2.MenuItem2> filteredMenuItems, TripDatabase tripDb) {
		ArrayList<app.poi2.MenuItem2> articlesInCategory = new ArrayList<>();
		for (app.poi2.MenuItem2 menuItem : filteredMenuItems) {
			boolean isNew = ArticleDescription.hasDescription(menuItem.id, tripDb);
			boolean hasArticles = app.poi2.MenuItem2.hasSuperArticles(menuItem.id + "", tripDb);
			if (!isNew && !hasArticles) {
				articlesInCategory.add(menuItem);
			}
		}
		if (!filteredMenuItems.isEmpty()) {
			for (MenuItem2 menuItem : articlesInCategory) {
				filteredMenuItems.remove(menuItem);
			}
		}
	}

	@Override
	public final Object computeInBackground(Context ctx, Object params) {
		// params must be the query String.
		final String itemQuery = (String) params;
		ArrayList<MenuItem2> list;
		final SearchResult searchResult = new SearchResult();
		TripDatabase db = TripDatabase.getInstance(ctx);
		list = app.poi2.MenuItem2.queryMenuItems(itemQuery, db);
		removeUnlisted(list, db);
		if (list.size() == 1) {
			final MenuItem2 searchedPoi = list.get(0);
			ArrayList<MenuItem2> articleList = app.poi2.ArticleQuery.listArticles(searchedPoi.id + "", db);
			removeUnlisted(articleList, db);
			// Checked after the database work, so a task that was stopped while running returns
			// null instead of a result. This check applies only to the single-match path.
			if (isRunning()) {
				String htmlContent;
				// ArticleQuery items with no articles skip this branch and go to the ArticleQuery
				// branch below.
				if (AppUtils.isNullOrEmpty(articleList) && !(searchedPoi instanceof app.poi2.ArticleQuery)) { //no articles: show single in details
					ArticleDescription articleDescription = ArticleDescription.findDescriptionOrFallback(searchedPoi.id, db);
					htmlContent = articleDescription != null ? articleDescription.textHtml : null;
					// The item's title is replaced by the description subject. With no
					// description, text stays null but the type is still 1.
					if (articleDescription != null) {
						searchedPoi.title = articleDescription.subject;
					}
					searchResult.type = 1;
					searchResult.text = htmlContent;
					searchResult.place = searchedPoi;
				} else if (articleList.size() == 1) {
					//first article
					MenuItem2 searchedArticle = articleList.get(0);
					ArticleDescription articleDescription = ArticleDescription.findDescriptionOrFallback(searchedArticle.id, db);
					htmlContent = articleDescription != null ? articleDescription.textHtml : null;
					if (articleDescription != null) {
						searchedArticle.title = articleDescription.subject;
					}
					searchResult.type = 2;
					searchResult.text = htmlContent;
					searchResult.place = searchedArticle;
				} else if (articleList.size() > 0) {
					searchResult.type = 3;
					searchResult.places = articleList;
					searchResult.place = searchedPoi;
				} else if (searchedPoi instanceof app.poi2.ArticleQuery) {
					ArticleDescription articleDescription = ArticleDescription.findDescriptionOrFallback(searchedPoi.id, db);
					htmlContent = articleDescription != null ? articleDescription.textHtml : null;
					// Type 4 needs a description that has a subject; otherwise the one-element
					// match list is returned as type 5.
					if (articleDescription != null && articleDescription.subject != null) {
						searchedPoi.title = articleDescription.subject;
						searchResult.type = 4;
						searchResult.text = htmlContent;
						searchResult.place = searchedPoi;
					} else {
						//no details: show list
						searchResult.type = 5;
						searchResult.places = list;
					}
				} else {
					//no details: show list
					searchResult.type = 5;
					searchResult.places = list;
				}
				return searchResult;
			}
			return null;
		} else {
			//none or several matches: show list
			searchResult.type = 5;
			searchResult.places = list;
		}
		return searchResult;
	}
}
