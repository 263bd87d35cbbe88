/*
 * One ListHolder subclass serves seven screens: the constructor stores the screen and a mode, and
 * each overridden method switches on that mode and casts source to the matching screen type. The
 * modes are 0 journal main, 1 POI search, 2 itinerary genius, 3 help panel, 4 POI review, 5 title
 * article and 6 article list. loadItems and queryItems read the trip database through cursors into
 * item lists. decorate configures the RecyclerView. refresh runs afterwards to hide progress or
 * open a lone result. Modes a method does not handle fall through to the ListHolder behaviour.
 */
package app.journal.listeners;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import selritec.PeriodListLoader;

import app.guides.articles.ArticleListFragment;

import app.articles.ArticleItem;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.fragment.article.search.TitleArticleFragment;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;
import com.velbevik.view.journal.main.JournalMainFragment;
import com.velbevik.view.more.help.MorePanelHelpFragment;
import com.velbevik.view.poi.review.PoiReviewFragment;

import app.database.TripDatabase;

import app.decor.SpacingDecoration;

import app.dialog.ObservableState;

import app.util.AppHelpers;

import poi.cursor.PoiCursorItem;

import journal.JournalItem;

import app.listitem.ListItem;

import app.location3.LocationCache;

import app.dispatch7.SwitchObserver;

import app.parcel.ListHolder;

import app.prefs.DispatchTask;
import app.prefs.UserPrefs;

import app.poi2.ArticleQuery;
import app.poi2.CategoryQuery;
import app.poi2.MenuItem2;
import app.poi2.PointOfInterest2;
import app.poi2.TripJournal;

import app.poi.search.PoiSearchFragment;

import app.guide.speed.SpeedItem;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.util3.AppSettings;
import app.util3.StringUtils;
import app.util3.UserSessionManager;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Serves the lists of several screens; mode selects which screen source is.
public final class JournalListLoader extends ListHolder {

	/**
	 * Must be an instance of the screen class that the current mode casts to, or the first switch
	 * handling that mode throws ClassCastException.
	 */
	public final Object source;
	public final int mode;

	/**
	 * The inherited state and observer are built here with this loader, so they exist before any
	 * load or refresh reads state.
	 */
	public JournalListLoader(Object source, int mode) {
		super();
		this.mode = mode;
		this.source = source;
		this.state = new ObservableState(this, 7);
		this.observer = new SwitchObserver(this, 8);
	}

	@Override
	public ArrayList loadItems() {
		// Only modes 2, 3 and 4 load here; every other mode defers to the superclass.
		switch (mode) {
			case 2: {
				final ArrayList<SpeedItem> items = new ArrayList<>();
				ItineraryGeniusActivity activity = (ItineraryGeniusActivity) source;
				TripDatabase database = TripDatabase.getInstance(activity.getApplicationContext());
				Context context = activity.getApplicationContext();
				boolean favorites = UserPrefs.getInstance(context).getBoolean("KY_IS_ONLY_FAV", false);
				// Categories load when the favourites-only preference is off, or when
				// PointOfInterest2 reports no rows. With the preference on and rows present, the
				// list stays empty.
				if (!favorites || !PointOfInterest2.hasRows(database)) {
					try (Cursor cursor = CategoryQuery.queryGeniusCategories(database)) {
						// Intensities read from the preferences, cached per key
						HashMap<String, Float> intensityMap = new HashMap<>();
						// A null cursor is treated like an empty one, giving an empty list.
						while (cursor != null && cursor.moveToNext()) {
							int catIdx = g_2.H("ZCATEGORY_ZIDMTRIP", cursor);
							String intensityKey = "U_INTENSITY_" + catIdx;
							// The cache saves repeated preference reads when categories repeat:
							// two rows with category 5 read "U_INTENSITY_5" only once.
							Float intensity = intensityMap.get(intensityKey);
							if (intensity == null) {
								// 2.5 is used only when the preference has no value stored for
								// that key.
								float defaultIntensity = 2.5F;
								intensity = UserPrefs.getInstance(context).getFloat(intensityKey, defaultIntensity);
								intensityMap.put(intensityKey, intensity);
							}
							SpeedItem item = new SpeedItem(catIdx,
									g_2.L("ZCATEGORY_ZNAME", cursor),
									intensity);
							items.add(item);
						}
					} catch (Exception ignore) {
					}
				}
				// Any exception during the query or iteration is swallowed, so the items collected
				// before the failure are returned.
				return items;
			}
			case 3: {
				MorePanelHelpFragment fragment = (MorePanelHelpFragment) source;
				TripDatabase database = fragment.getDatabase();
				int articleType = 22;
				// Help texts come straight from MenuItem2 for article type 22, with a null second
				// argument.
				return MenuItem2.loadArticleTexts(articleType, null, database);
			}
			case 4: {
				final ArrayList<ListItem> items = new ArrayList<>();
				PoiReviewFragment fragment = (PoiReviewFragment) source;
				// A poiId below 1 returns an empty list without touching the database.
				if (fragment.poiId >= 1) {
					try {
						TripDatabase database = TripDatabase.getInstance(fragment.getContext());
						try (Cursor cursor = PointOfInterest2.queryReviews(fragment.poiId, database)) {
							while (cursor != null && cursor.moveToNext()) {
								// Each review item is keyed by its cursor row index. The review
								// text goes into key and the reviewer name into label.
								ListItem item = new ListItem(cursor.getPosition());
								item.key = g_2.L("ZREVIEW_ZTEXT", cursor);
								item.label = g_2.L("ZREVIEW_ZNAME", cursor);
								item.detail = "";
								// The checked flag is true only when the row's source type id
								// equals 31.
								item.checked = g_2.H("ZSOURCETYPE_ZIDMTRIP", cursor) == 31;
								items.add(item);
							}
						}
					} catch (Exception ignore){}
				}
				// As in mode 2, failures are swallowed and the partial list is returned.
				return items;
			}
			default: {
				return super.loadItems();
			}
		}
	}

	@Override
	public void decorate(RecyclerView recycler) {
		// Modes 0, 1 and 3 to 6 set up the list; mode 2 and any other value leave the RecyclerView
		// untouched.
		switch (mode) {
			case 0: {
				JournalMainFragment fragment = (JournalMainFragment) source;
				boolean shortDivider = true;
				// Mode 0 differs from the others: it passes true for shortDivider and 2 as the
				// third argument, and also adds spacing.
				app.util.AppUtils.setupRecyclerView(recycler, shortDivider, 2, fragment.getContext());
				// 70 dp is converted to pixels using the recycler's current display metrics.
				int d = (int) StringUtils.dpToPx(70, recycler.getContext().getResources().getDisplayMetrics());
				int marginDiff = (int) recycler.getContext().getResources().getDimension(R.dimen.dip_margin_left_nav);
				RecyclerView.ItemDecoration decorator = new SpacingDecoration((int) d, marginDiff, RecyclerView.VERTICAL);
				// An index of -1 appends this decoration after any existing ones.
				recycler.addItemDecoration(decorator, -1);
				break;
			}
			case 1: {
				PoiSearchFragment fragment = (PoiSearchFragment) source;
				boolean shortDivider = false;
				int verticalSize = RecyclerView.VERTICAL;
				app.util.AppUtils.setupRecyclerView(recycler, shortDivider, verticalSize, fragment.getContext());
				break;
			}
			case 3: {
				MorePanelHelpFragment fragment = (MorePanelHelpFragment) source;
				boolean shortDivider = false;
				int verticalSize = RecyclerView.VERTICAL;
				app.util.AppUtils.setupRecyclerView(recycler, shortDivider, verticalSize, fragment.getContext());
				break;
			}
			case 4: {
				PoiReviewFragment fragment = (PoiReviewFragment) source;
				boolean shortDivider = false;
				int verticalSize = RecyclerView.VERTICAL;
				app.util.AppUtils.setupRecyclerView(recycler, shortDivider, verticalSize, fragment.getContext());
				break;
			}
			case 5: {
				TitleArticleFragment fragment = (TitleArticleFragment) source;
				boolean shortDivider = false;
				int verticalSize = RecyclerView.VERTICAL;
				app.util.AppUtils.setupRecyclerView(recycler, shortDivider, verticalSize, fragment.getContext());
				break;
			}
			case 6: {
				ArticleListFragment fragment = (ArticleListFragment) source;
				Context context = fragment.getContext();
				boolean shortDivider = false;
				int verticalSize = RecyclerView.VERTICAL;
				app.util.AppUtils.setupRecyclerView(recycler, shortDivider, verticalSize, context);
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh() {
		// Modes 0 and 1 tidy up their screens, modes 3 and 5 open a single result, and all other
		// modes do nothing.
		switch (mode) {
			case 0: {
				JournalMainFragment fragment = (JournalMainFragment) source;
				// The menu is hidden only while the fragment is still available.
				if (!TripHelper.isFragmentUnavailable(fragment)) {
					fragment.shadowController.setMenuVisibility(View.GONE);
				}
				break;
			}
			case 1: {
				PoiSearchFragment fragment = (PoiSearchFragment) source;
				// The progress bar may be null, in which case nothing is changed.
				if (fragment.progressBar != null) {
					fragment.progressBar.setVisibility(View.INVISIBLE);
				}
				break;
			}
			case 3: {
				// A null state or a null LiveData value means no list, so nothing is opened.
				ObservableState s = (ObservableState) state;
				List<ArticleItem> list;
				if (s == null) {
					list = new ArrayList<>();
				} else {
					list = (List<ArticleItem>) s.liveData.getValue();
				}
				// A single result is opened directly
				if (list != null && list.size() == 1) {
					MorePanelHelpFragment fragment = (MorePanelHelpFragment) source;
					ArticleItem item = list.get(0);
					if (item != null) {
						// Opening the article runs on the IO thread through DispatchTask, with the
						// help fragment and the item.
						TaskExecutor.runOnIoThread(new DispatchTask(fragment, item, 5));
					}
				}
				break;
			}
			case 5: {
				ObservableState s = (ObservableState) state;
				List<ArticleItem> list;
				if (s == null) {
					list = new ArrayList<>();
				} else {
					list = (List<ArticleItem>) s.liveData.getValue();
				}
				// Only a list of exactly one article triggers loading; it starts on the IO thread
				// with the article's id and title.
				if (list != null && list.size() == 1) {
					ArticleItem item = list.get(0);
					TitleArticleFragment fragment = (TitleArticleFragment) source;
					TaskExecutor.runOnIoThread(new PeriodListLoader(fragment, item.id(), item.title, true, 2));
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	@Override
	public ArrayList queryItems(Object constraint) {
		// The constraint's type depends on mode: Boolean for 0, String for 1 and 6, Integer for 5.
		switch (mode) {
			case 0: {
				Boolean onlyFavorites = (Boolean) constraint;
				JournalMainFragment fragment = (JournalMainFragment) source;
				final ArrayList<JournalItem> items = new ArrayList<>();
				try (Cursor cursor = TripJournal.queryJournalList(fragment.getDatabase())) {
					Context context = fragment.getContext();
					DateTimeFormatter dateFormat = StringUtils.getLongDateFormatter(context);
					// The share id and date formatter are resolved once and passed to every
					// JournalItem built from the cursor.
					int shareId = UserSessionManager.getShareId(context);
					while (cursor != null && cursor.moveToNext()) {
						JournalItem item = new JournalItem(cursor.getPosition(), shareId, dateFormat, cursor);
						// A null constraint counts as false, so items are unselected unless
						// Boolean.TRUE is passed.
						item.selected = onlyFavorites != null && onlyFavorites;
						items.add(item);
					}

				} catch (Exception ignore) {
				}
				return items;
			}
			case 1: {
				String s = (String) constraint;
				PoiSearchFragment fragment = (PoiSearchFragment) source;
				final ArrayList<PoiCursorItem> items = new ArrayList<>();
				// The hint text itself is not a search term
				if (StringUtils.isBlank(s) || s.equalsIgnoreCase(fragment.getString(R.string.Search_Poi_or_street_by_name))) {
					return items;
				}
				Context context = fragment.getContext();
				try (Cursor cursor = AppHelpers.queryCityPois(s, false, TripDatabase.getInstance(context))) {
					AppSettings.getInstance(context);
					boolean metric = UserPrefs.isMetricDistanceUnit(fragment.getContext());
					// One cached location is used for every row. Each PoiCursorItem also gets the
					// metric flag and the context.
					Location location = LocationCache.instance.getFreshLocation();
					while (cursor != null && cursor.moveToNext()) {
						PoiCursorItem item = new PoiCursorItem(metric, location, cursor, context);
						items.add(item);
					}
				} catch (Exception ignore) {
				}
				return items;
			}
			case 5: {
				Integer ignoredId = (Integer) constraint;
				TitleArticleFragment fragment = (TitleArticleFragment) source;
				final ArrayList<ArticleItem> items = new ArrayList<>();
				// The Integer constraint is concatenated into a string for the query. For example,
				// 12 becomes "12", and a null constraint becomes "null".
				try (Cursor cursor = MenuItem2.queryArticles(false,
						ignoredId + "", null,
						TripDatabase.getInstance(fragment.getContext()))) {
					while (cursor != null && cursor.moveToNext()) {
						ArticleItem item = new ArticleItem(cursor);
						items.add(item);
					}
				} catch (Exception ignore) {
				}
				return items;
			}
			case 6: {
				String category = (String) constraint;
				ArticleListFragment fragment = (ArticleListFragment) source;
				final ArrayList<ArticleItem> items;
				// A null category yields an empty list. Otherwise the summaries are passed through
				// fragment.removeSaved before being returned.
				if (category == null) {
					items = new ArrayList<>();
				} else {
					items = ArticleQuery.listArticleSummaries(category,
							TripDatabase.getInstance(fragment.getContext()));
					fragment.removeSaved(items);
				}
				return items;
			}
			default: {
				// Modes 2, 3 and 4 have no query of their own and defer to the superclass.
				return super.queryItems(constraint);
			}
		}
	}
}
