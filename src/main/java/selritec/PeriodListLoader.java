/*
 * Background job with three branches, chosen by mode: 0 builds the ordered visit rows of one
 * period for an ArticleViewModel, 1 gets or creates an epub file for an activity, and any other
 * value lists articles for a TitleArticleFragment. The article branch keeps only articles that
 * have a description or super articles. compute does the work and returns a result whose type
 * depends on the mode. deliver takes that result and hands it to the owner: it posts it to the
 * view model, opens the epub viewer, or chooses a follow-up step by list size. owner and input are
 * untyped, so each mode relies on the constructor having received the matching types.
 */
package selritec;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.g_2;
import com.velbevik.view.fragment.article.search.TitleArticleFragment;

import app.parcel.BackgroundTask;

import java.util.ArrayList;
import java.util.Iterator;

import app.database.TripDatabase;

import app.util3.AppUtils;

import app.epub.EpubHelper;

import app.model.StringPair;

import app.poi2.Trip;
import app.poi2.VisitEntry;
import app.poi2.ArticleQuery;
import app.poi2.ArticleDescription;
import app.poi2.MenuItem2;

import app.travel.model.DayPeriod;
import trip.visit.VisitItem;

import app.guide.task.BackgroundTask2;

import app.task.TaskExecutor;

import app.prefs.DispatchTask;

import app.guides.articles.ArticleListDialog;

import app.support.TripHelper;

import fragments.BaseFragment;

/**
 * Background task that, depending on {@link #mode}, loads the visit list of a period,
 * an epub or a list of articles.
 */
public final class PeriodListLoader extends BackgroundTask {

    /**
     * Cast per mode. Mode 0 expects an ArticleViewModel and a Trip, mode 1 a FragmentActivity and
     * an epub id string, and other modes a TitleArticleFragment and a string that deliver passes
     * on.
     */
    public final Object owner, input;
    /**
     * Mode 0 passes this to each VisitItem. In other modes, true selects getFragmentManagerSafe
     * and false selects the child fragment manager for the article dialog.
     */
    public final boolean useChildFragments;
    /**
     * Mode 0 uses this to query the period's visits, mode 1 passes it to the epub helper, and
     * other modes turn it into the article id string and hand it to the follow-up tasks.
     */
    public final int periodId;
    public final int mode;

    /**
     * Always sets mode 1, the epub branch, so owner must be the activity and input the epub id.
     */
    public PeriodListLoader(int periodId, String epubId, boolean load, FragmentActivity context) {
        this.mode = 1;
        this.periodId = periodId;
        this.input = epubId;
        this.useChildFragments = load;
        this.owner = context;
    }

    public PeriodListLoader(Object owner, int periodId, Object input, boolean useChildFragments, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.periodId = periodId;
        this.input = input;
        this.useChildFragments = useChildFragments;
    }

    @Override
    public final Object compute() {
        int mode = this.mode;
        if (mode == 0) {
            ArticleViewModel articleViewModel = (ArticleViewModel) this.owner;
            int periodId = this.periodId;
            Trip trip = (Trip) this.input;
            boolean useChildFragments = this.useChildFragments;
            PeriodListResult periodListResult = new PeriodListResult();
            ArrayList items = new ArrayList();
            // Review mode is on only when the trip is not booking-locked and has review
            // activities; every VisitItem built below receives it.
            boolean reviewMode = false;
            if (!trip.isBookingLocked) {
                if (trip.hasReviewActivities) {
                    reviewMode = true;
                }
            }
            // Counts every row whose article name is not blank, including rows left out of items,
            // and becomes the result's count.
            int namedCount = 0;
            // The cursor is closed automatically. Any exception ends the loop, and the items
            // gathered so far are still returned.
            try (Cursor queryTripPois = VisitEntry.queryTripPois(periodId, trip.primaryKey, TripDatabase.getInstance(articleViewModel.appContext))) {
                // Period types that already have a header row
                ArrayList headerTypes = new ArrayList();
                String previousTitle = null;
                // -500 marks that there is no previous location
                double previousLatitude = -500.0d;
                double previousLongitude = -500.0d;
                // -1 means no visit has been listed yet.
                int previousVisits = -1;
                // Starts at 1 and only advances after a listed visit of a plannable type.
                int order = 1;
                // Stops early once the view model's active flag is false; the rows built so far
                // are still returned.
                while (queryTripPois != null && queryTripPois.moveToNext() && articleViewModel.active) {
                    int periodType = g_2.H("ZPERIODTYPE_ZIDMTRIP", queryTripPois);
                    VisitItem visitItem = new VisitItem(periodId, order, namedCount, false, reviewMode, useChildFragments, queryTripPois, articleViewModel.appContext);
                    // Adds one header per period type, just before the first row of that type that
                    // will be listed (scheduled visits above zero and incomplete). No header is
                    // added when the period type is hidden.
                    if (!headerTypes.contains(periodType) && visitItem.scheduledVisits > 0 && visitItem.isIncomplete() && DayPeriod.isNotHidden(periodType)) {
                        // The id is the negated period type. isCreated makes VisitOrderAdapter
                        // treat the row as a header, and position carries the period type that the
                        // adapter uses as the sticky header id.
                        VisitItem header = new VisitItem(-periodType);
                        header.isCreated = true;
                        header.title = g_2.L("ZPERIODTYPE_ZNAME", queryTripPois);
                        header.position = periodType;
                        header.colorIndex = periodId;
                        header.hidden = true;
                        headerTypes.add(Integer.valueOf(periodType));
                        items.add(header);
                    }
                    String articleName = g_2.L("ZA_ZNAME", queryTripPois);
                    // Rows with no scheduled visits, or already complete, are left out of items
                    // but still counted when named.
                    if (visitItem.scheduledVisits < 1 || !visitItem.isIncomplete()) {
                        if (!AppUtils.isBlank(articleName)) {
                            namedCount++;
                        }
                    } else {
                        // Each listed visit receives the location, visit count and title of the
                        // visit listed before it. The first one gets the -500 sentinels, -1 and
                        // null.
                        visitItem.previousLatitude = previousLatitude;
                        visitItem.previousLongitude = previousLongitude;
                        visitItem.previousScheduledVisits = previousVisits;
                        visitItem.previousTitle = previousTitle;
                        items.add(visitItem);
                        previousVisits = visitItem.scheduledVisits;
                        previousLatitude = visitItem.latitude;
                        previousLongitude = visitItem.longitude;
                        previousTitle = visitItem.title;
                        // For example, after a non-plannable row the next visit keeps the same
                        // order number.
                        if (VisitEntry.isPlannableType(visitItem.travelType)) {
                            order++;
                        }
                        if (!AppUtils.isBlank(articleName)) {
                            namedCount++;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            periodListResult.count = namedCount;
            periodListResult.items = items;
            return periodListResult;
        } else if (mode == 1) {
            // Whatever the helper returns is cast to StringPair in deliver.
            return EpubHelper.getOrCreateEpubFile(this.periodId, (String) this.input, ((FragmentActivity) this.owner).getApplicationContext());
        } else {
            StringBuilder builder = new StringBuilder();
            String articleId = android.support.v4.media.a_2.l(this.periodId, "", builder);
            BaseFragment baseFragment = (TitleArticleFragment) this.owner;
            ArrayList<MenuItem2> listArticles = ArticleQuery.listArticles(articleId, baseFragment.getAppHelper());
            // Removals are collected first and applied after the loop, because removing from
            // listArticles during the for-each would throw ConcurrentModificationException.
            ArrayList toRemove = new ArrayList();
            TripDatabase dbUtils = baseFragment.getAppHelper();
            for (MenuItem2 menuItem2 : listArticles) {
                boolean hasDescription = ArticleDescription.hasDescription(menuItem2.id, dbUtils);
                boolean hasSuperArticles = MenuItem2.hasSuperArticles("" + menuItem2.id, dbUtils);
                // An article is kept if it has a description or super articles; it is dropped only
                // when it has neither.
                if (!hasDescription && !hasSuperArticles) {
                    toRemove.add(menuItem2);
                }
            }
            Iterator it = toRemove.iterator();
            while (it.hasNext()) {
                // remove(Object) drops the first element equal to the collected item.
                listArticles.remove((MenuItem2) it.next());
            }
            return listArticles;
        }
    }

    @Override
    public final void deliver(Object obj) {
        int mode = this.mode;
        if (mode == 0) {
            ((ArticleViewModel) this.owner).post((PeriodListResult) obj);
        } else if (mode != 1) {
            ArrayList arrayList = (ArrayList) obj;
            TitleArticleFragment fragment = (TitleArticleFragment) this.owner;
            String str = (String) this.input;
            if (!TripHelper.isFragmentUnavailable(fragment) && arrayList != null) {
                // An empty list starts a BackgroundTask2 and exactly one article starts a
                // DispatchTask for it, each with its own constant code. Two or more articles open
                // the article list dialog.
                if (AppUtils.isNullOrEmpty(arrayList)) {
                    TaskExecutor.runOnIoThread(new BackgroundTask2(fragment, this.periodId, str, 10));
                } else if (arrayList.size() == 1) {
                    TaskExecutor.runOnIoThread(new DispatchTask(fragment, (MenuItem2) arrayList.get(0), 22));
                } else {
                    int periodId = this.periodId;
                    // The dialog mode comes from the fragment's "MODE_KEY" argument, or the
                    // helper's default when it is absent.
                    int intOrDefault = TripHelper.getIntOrDefault(fragment.getArguments(), "MODE_KEY");
                    boolean useChildFragments = this.useChildFragments;
                    FragmentManager parentFragmentManager = useChildFragments ? fragment.getFragmentManagerSafe() : fragment.getChildFragmentManager();
                    ArticleListDialog.showArticles(str, periodId, intOrDefault, parentFragmentManager);
                }
            }
        } else {
            StringPair stringPair = (StringPair) obj;
            FragmentActivity fragmentActivity = (FragmentActivity) this.owner;
            // The viewer opens only while the activity is still available; otherwise the result is
            // dropped.
            if (!TripHelper.isFragmentActivityUnavailable(fragmentActivity)) {
                EpubHelper.showEpubViewer(stringPair, fragmentActivity);
            }
        }
    }
}
