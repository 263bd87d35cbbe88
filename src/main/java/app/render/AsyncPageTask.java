/*
 * Runs one of several database or page-rendering jobs off the main thread and then applies its
 * outcome on the UI side, with the job chosen by taskType. onPreExecute, doInBackground and
 * onPostExecute each switch on the same taskType and cast target to the same class, so a caller
 * must pair each type with its target: 0 a RenderStateModel, 1 a BaseNotificationActivity, 2 an
 * ItineraryFragment, 3 to 5 POI fragments, 6 a SwitchDayDialog, 7 a GuideActivityFragment, 8 a
 * PdfRendererImpl, and any other value a LegacyPdfRendererImpl. Each onPostExecute branch casts
 * the result to the type that its doInBackground branch returns.
 */
package app.render;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.content.PdfPageGotoLinkContent;
import android.graphics.pdf.content.PdfPageLinkContent;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.BaseNotificationActivity;
import com.velbevik.view.browse.list.coupon.GuideBrowserCouponListActivity;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.itinerary.ItineraryFragment;

import app.parcel.BackgroundTask;

import app.guide.poi.GuidePoiFragment;
import app.guide.poi.PoiDetailFragment;
import app.guide.poi.PoiDetailFragment2;

import app.guide.itinerary.SwitchDayDialog;

import app.common.AppUtils;
import app.dialog.GuideTask;
import app.database.TripDatabase;
import app.message.MessageDialog;
import app.notification.NotificationContents;
import app.notification.NotificationTitles;
import app.period.PeriodRows;
import app.support.TripHelper;
import app.waiting.ui.WaitingDialog;
import app.util2.TripUtils;
import app.util3.AnalyticsLogger2;
import app.util3.TextHelper;
import app.task.TaskExecutor;
import app.feedback.PoiDialogFragment;
import app.poi2.CategoryQuery;
import app.poi2.Trip;
import app.poi2.VisitEntry;
import app.document.model.DocumentItem;
import imaging.BitmapSpec;
import render.data.PageRenderData;

import pdf.LegacyPdfRendererImpl;
import pdf.PageRenderResult;
import pdf.PdfRenderBase;
import pdf.PdfRendererImpl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class AsyncPageTask extends BackgroundTask {
    /**
     * Selects the branch in all three callbacks; a value outside 0 to 8 falls to the legacy PDF
     * branch.
     */
    public final int taskType;
    /**
     * Cast to a different class in each branch, so a target that does not match taskType ends in a
     * ClassCastException.
     */
    public final Object target;
    /**
     * Its meaning depends on taskType: the trip key for 0, a day for 6, the subject passed to the
     * category queries for 7, and the document id for 8.
     */
    public final int firstArg;
    /**
     * Paired with firstArg: the day number for 0, the second day for 6, a category for 7, and the
     * page index for 8.
     */
    public final int secondArg;

    /**
     * The argument order differs from the field order: firstArg comes before target and secondArg
     * after it.
     */
    public AsyncPageTask(int firstArg, Object target, int secondArg, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void onPreExecute() {
        // Only type 1 shows a waiting dialog; the type 1 branch of onPostExecute removes it while
        // the activity is open.
        switch (taskType) {
            case 1:
                WaitingDialog.showDialogForType(56500, (BaseNotificationActivity) target);
                break;
            default:
        }
    }

    @Override
    public Object doInBackground() {
        switch (taskType) {
            case 0:
                RenderStateModel adapter = (RenderStateModel) target;
                TripDatabase appDatabase = TripDatabase.getInstance(adapter.appContext);
                // For type 0, firstArg and secondArg are the trip key and day number passed by
                // RenderController.requestRender or RenderStateModel.reload.
                Cursor cursor = TripUtils.queryVisitPois(firstArg, secondArg, false, true, false, appDatabase);
                try {
                    if (cursor != null) {
                        // Rewinds to before the first row so the receiver can walk the rows with
                        // moveToNext from the start; a failure here is swallowed and the cursor is
                        // still returned.
                        cursor.moveToPosition(-1);
                    }
                }
                catch (Exception ignored) {
                }

                return cursor;
            case 1:
                // onPostExecute reads this value as a JSONObject, and a null there only closes the
                // waiting dialog.
                return f_2.r(firstArg, (BaseNotificationActivity) target, secondArg);
            case 2:
                ItineraryFragment itineraryFragment = (ItineraryFragment) target;
                Trip trip = itineraryFragment.trip;

                // Uses the fragment's trip key and its current day number; onPostExecute does not
                // read this value and only reloads the trip.
                return PeriodRows.refreshPeriodRow(
                        firstArg,
                        trip.primaryKey,
                        secondArg,
                        trip.currentDayNumber,
                        TripDatabase.getInstance(itineraryFragment.getContext()));
            case 3:
                PoiDetailFragment detailFragment = (PoiDetailFragment) target;
                TripDatabase database = TripDatabase.getInstance(detailFragment.getContext());

                // Asks whether the POI is already in the current trip for firstArg and secondArg,
                // taking the current trip from the same database.
                return VisitEntry.hasVisit(
                        detailFragment.poi.poiId,
                        firstArg,
                        secondArg,
                        Trip.getCurrent(true, database).primaryKey,
                        database);
            case 4:
                PoiDetailFragment2 detailFragment2 = (PoiDetailFragment2) target;
                TripDatabase database1 = TripDatabase.getInstance(detailFragment2.getContext());

                // Same check as type 3 for PoiDetailFragment2; only the follow-up task in
                // onPostExecute differs.
                return VisitEntry.hasVisit(
                        detailFragment2.poi.poiId,
                        firstArg,
                        secondArg,
                        Trip.getCurrent(true, database1).primaryKey,
                        database1);
            case 5:
                GuidePoiFragment poiFragment = (GuidePoiFragment) target;
                TripDatabase database2 = TripDatabase.getInstance(poiFragment.getContext());

                // Same check again for GuidePoiFragment.
                return VisitEntry.hasVisit(
                        poiFragment.poi.poiId,
                        firstArg,
                        secondArg,
                        Trip.getCurrent(true, database2).primaryKey,
                        database2);
            case 6:
                SwitchDayDialog dialog = (SwitchDayDialog) target;
                TripDatabase dialogDatabase = TripDatabase.getInstance(dialog.getContext());
                // Used when the else branch swaps days 1 and 2, so the trip's day becomes 2.
                int dayNumber = 2;

                // Example: firstArg 3 and secondArg 5 swap days 3 and 5 and set the trip's day to
                // 5, while firstArg 0 takes the else branch.
                if (firstArg > 0 && secondArg > 0) {
                    Trip.swapDayNumbers(firstArg, secondArg, dialogDatabase);
                    dayNumber = secondArg;
                } else {
                    // Without two valid days, the first two days are swapped
                    Trip.swapDayNumbers(1, 2, dialogDatabase);
                }

                Trip itinerary = dialog.itinerary;
                // Writes the chosen day for the dialog's itinerary; the branch returns null
                // because onPostExecute needs only the completion.
                Trip.updateDayNumber(dayNumber, itinerary.primaryKey, itinerary.shareId, itinerary.isTemplate, dialogDatabase);
                return null;
            case 7:
                GuideActivityFragment fragment1 = (GuideActivityFragment) target;
                Context context4 = fragment1.getContext();

                // Stays null if any query throws, which makes onPostExecute skip all UI for this
                // type.
                Boolean[] result1 = null;
                TripDatabase db = TripDatabase.getInstance(context4);

                try {
                    Boolean[] flags;

                    // The picture cursor is opened before the categories are toggled, and
                    // try-with-resources closes it even when a later call throws.
                    try (Cursor cScoped = CategoryQuery.queryCategoryPoiPictures(firstArg, db)) {
                        // A positive secondArg toggles the subject's categories with 0 and then
                        // selects that one category; otherwise they are toggled with 1.
                        if (secondArg > 0) {
                            CategoryQuery.toggleSubjectCategories(firstArg, 0, db);
                            CategoryQuery.setCategorySelected(secondArg, db, true);
                        }
                        else {
                            CategoryQuery.toggleSubjectCategories(firstArg, 1, db);
                        }

                        // First flag: more than one picture row for the subject; a null cursor
                        // counts as false.
                        boolean hasMultipleImages = cScoped != null && cScoped.getCount() > 1;
                        // The second flag stays true when no category was chosen; otherwise it
                        // records whether that category counts more than one POI. Example:
                        // secondArg 0 gives {pictures > 1, true}, while secondArg 7 with a count
                        // of 1 gives {pictures > 1, false}.
                        boolean multiOrMissingCategories = true;

                        if (secondArg >= 1) {
                            boolean exists = false;

                            try (Cursor c = CategoryQuery.countPoisInCategory(firstArg, secondArg, db)) {
                                if (c != null) {
                                    if (c.moveToFirst()) {
                                        exists = c.getInt(0) > 1;
                                    }
                                }
                            }
                            catch (Throwable ignored) {
                                // A failed count is treated as not more than one POI, which sends
                                // onPostExecute to the dialog path.
                                exists = false;
                            }
                            multiOrMissingCategories = exists;
                        }

                        flags = new Boolean[]{hasMultipleImages, multiOrMissingCategories};
                    }

                    result1 = flags;
                }
                catch (Exception ignored) {
                }

                return result1;
            case 8:
                PdfRendererImpl pdfRenderer = (PdfRendererImpl) target;
                // Supplies the bitmap width, height and config used for every page rendered here.
                BitmapSpec pdfSource = pdfRenderer.pdfSource;

                PageRenderData renderData;

                DocumentItem pdfFile = pdfRenderer.currentSource;
                PdfRenderer.Page page;

                try {
                    // Opens a page only when the renderer's current document id equals firstArg.
                    // open is tried, from the cached file path, only when no renderer exists yet.
                    // Otherwise page stays null and an empty result follows.
                    if (pdfFile.id == firstArg && (pdfRenderer.renderer != null || pdfRenderer.open(PdfRenderBase.getCachePath(pdfFile)))) {
                        page = pdfRenderer.renderer.openPage(secondArg);
                    }
                    else {
                        page = null;
                    }

                    if (page != null) {
                        try {
                            // Allocates a new bitmap for each page at the spec size; an allocation
                            // failure lands in the OutOfMemoryError handler below.
                            Bitmap bm = Bitmap.createBitmap(pdfSource.width, pdfSource.height, pdfSource.config);
                            page.render(bm, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                            // Page link and goto-link lists are read only on API level 35 and
                            // later, where Page offers these methods; older levels get null lists
                            // and no page size.
                            if (Build.VERSION.SDK_INT >= 35) {
                                List<PdfPageLinkContent> linkContents = page.getLinkContents();
                                List<PdfPageGotoLinkContent> gotoLinks = page.getGotoLinks();
                                float[] pageSize = new float[]{page.getWidth(), page.getHeight()};
                                renderData = new PageRenderData(bm, linkContents, gotoLinks, pageSize);
                            } else {
                                renderData = new PageRenderData(bm, null, null, null);
                            }
                        }
                        finally {
                            // Closes the page even if rendering throws, since PdfRenderer keeps
                            // only one page open at a time.
                            page.close();
                        }
                    }
                    else {
                        // A document id that does not match, or a file that fails to open, yields
                        // no bitmap, empty link lists and a 0 by 0 size.
                        ArrayList<PdfPageLinkContent> linkContents = new ArrayList<>();
                        ArrayList<PdfPageGotoLinkContent> gotoLinks = new ArrayList<>();
                        renderData = new PageRenderData(null, linkContents, gotoLinks, new float[]{0, 0});
                    }
                }
                catch (Exception ignored) {
                    ArrayList<PdfPageLinkContent> linkContents = new ArrayList<>();
                    ArrayList<PdfPageGotoLinkContent> gotoLinks = new ArrayList<>();
                    renderData = new PageRenderData(null, linkContents, gotoLinks, new float[]{0, 0});
                }
                catch (OutOfMemoryError e) {
                    // Logs the image file name, or nopdf when no document is set, and then builds
                    // the same empty result as the other failures.
                    AnalyticsLogger2.logNonFatal("Memory issue while loading " + (pdfFile == null ? "nopdf" : pdfFile.imageFileName));

                    ArrayList<PdfPageLinkContent> linkContents = new ArrayList<>();
                    ArrayList<PdfPageGotoLinkContent> gotoLinks = new ArrayList<>();
                    renderData = new PageRenderData(null, linkContents, gotoLinks, new float[]{0, 0});
                }

                Bitmap image = (Bitmap) renderData.bitmap;
                List<PdfPageLinkContent> linkContents1 = (List<PdfPageLinkContent>) renderData.linkContents;
                List<PdfPageGotoLinkContent> gotoLinks1 = (List<PdfPageGotoLinkContent>) renderData.gotoLinks;
                float[] size = (float[]) renderData.pageSize;

                // The result carries the requested document id and page index alongside the page
                // data.
                return new PageRenderResult(firstArg, secondArg, image, linkContents1, gotoLinks1, size);
            default:
                LegacyPdfRendererImpl legacyRenderer = (LegacyPdfRendererImpl) target;
                // Any other taskType hands rendering to LegacyPdfRendererImpl.renderPage with the
                // renderer's own source spec and wraps the fields the same way.
                PageRenderData legacyData = LegacyPdfRendererImpl.renderPage(legacyRenderer, firstArg, secondArg, legacyRenderer.pdfSource);

                Bitmap legacyImage = (Bitmap) legacyData.bitmap;
                List<PdfPageLinkContent> legacyLinks = (List<PdfPageLinkContent>) legacyData.linkContents;
                List<PdfPageGotoLinkContent> legacyGotoLinks = (List<PdfPageGotoLinkContent>) legacyData.gotoLinks;
                float[] legacySize = (float[]) legacyData.pageSize;

                return new PageRenderResult(firstArg, secondArg, legacyImage, legacyLinks, legacyGotoLinks, legacySize);
        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch (taskType) {
            case 0:
                Cursor cursor = (Cursor) result;
                RenderStateModel adapter = (RenderStateModel) target;

                // Hands the cursor to observers, then records the trip key and day so that reload
                // repeats this query, and sets deferred.
                adapter.dispatchCursor(cursor);
                adapter.itemId = firstArg;
                adapter.itemIndex = secondArg;
                adapter.deferred = true;
                break;
            case 1:
                JSONObject voyage = (JSONObject) result;
                BaseNotificationActivity activity = (BaseNotificationActivity) target;

                // All work, including removing the dialog, happens only while the activity is
                // open.
                if (!TripHelper.isActivityClosed(activity)) {
                    WaitingDialog.removeExistingDialog(activity);
                    if (voyage == null) {
                        break;
                    }
                    Context applicationContext = activity.getApplicationContext();
                    String title = NotificationTitles.getTitle(voyage, applicationContext);

                    // A message dialog appears only for a non-empty title; its id comes from the
                    // JSON id field, which optInt reads as 0 when absent.
                    if (!TextHelper.isNullOrEmpty(title)) {
                        MessageDialog.show(
                                voyage.optInt("id"),
                                false,
                                title,
                                NotificationContents.getContent(voyage, applicationContext),
                                activity.getSupportFragmentManager());
                    }
                }
                break;
            case 2:
                Boolean resumed = (Boolean) result;
                ItineraryFragment fragment = (ItineraryFragment) target;

                // Reloads the itinerary only while the fragment is still available.
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    fragment.tripLoader.load();
                }
                break;
            case 3:
                Boolean isAlreadyInVoyage = (Boolean) result;
                PoiDetailFragment detailFragment = (PoiDetailFragment) target;

                // Skips all UI when isUnavailable reports true.
                if (detailFragment.isUnavailable()) {
                    break;
                }

                // If the POI is already present, the message string and the activity go to d_2.W;
                // otherwise a type 18 GuideTask built on this task runs on the IO thread.
                if (isAlreadyInVoyage) {
                    d_2.W(detailFragment.getString(R.string.This_point_of_interest_is_already_in_the_trip_for_this_day_and_this_period), detailFragment.getActivity());
                } else {
                    TaskExecutor.runOnIoThread(new GuideTask(this, 18));
                }
                break;
            case 4:
                Boolean isAlreadyInVoyage1 = (Boolean) result;
                PoiDetailFragment2 detailFragment2 = (PoiDetailFragment2) target;

                if (detailFragment2.isUnavailable()) {
                    break;
                }

                // Same handling as type 3, but the follow-up is a type 19 GuideTask on the disk
                // thread.
                if (isAlreadyInVoyage1) {
                    d_2.W(detailFragment2.getString(R.string.This_point_of_interest_is_already_in_the_trip_for_this_day_and_this_period), detailFragment2.getActivity());
                } else {
                    TaskExecutor.runOnDiskThread(new GuideTask(this, 19));
                }
                break;
            case 5:
                Boolean isAlreadyInVoyage2 = (Boolean) result;
                GuidePoiFragment fragment1 = (GuidePoiFragment) target;

                if (fragment1.isUnavailable()) {
                    break;
                }

                // Same handling again, with a type 22 GuideTask on the IO thread.
                if (isAlreadyInVoyage2) {
                    d_2.W(fragment1.getString(R.string.This_point_of_interest_is_already_in_the_trip_for_this_day_and_this_period), fragment1.getActivity());
                } else {
                    TaskExecutor.runOnIoThread(new GuideTask(this, 22));
                }
                break;
            case 6:
                Void switched = (Void) result;
                SwitchDayDialog dialog = (SwitchDayDialog) target;

                // Once the dialog is unavailable, the swap stays stored but no toast, refresh or
                // dismiss happens.
                if (TripHelper.isFragmentUnavailable(dialog)) {
                    break;
                }

                AppUtils.showToast(R.string.Your_days_have_been_switched, dialog.getActivity(), 0);
                dialog.presenter.refresh();
                dialog.dismiss();
                break;
            case 7:
                Boolean[] bools = (Boolean[]) result;
                Fragment fragment2 = (GuideActivityFragment) target;

                // A null or malformed result from a failed query ends here without any UI.
                if (TripHelper.isFragmentUnavailable(fragment2) || bools == null || bools.length != 2) {
                    break;
                }

                boolean hasPics = bools[0];

                // When both flags are true, the coupon list activity opens for firstArg; any other
                // combination shows the POI dialog instead.
                if (hasPics && bools[1]) {
                    FragmentActivity mActivity = TripHelper.asFragmentActivity(fragment2);
                    int defaultBrowserValue = GuideBrowserCouponListActivity.DEFAULT_VALUE;

                    // The activity is started only while the host activity is still available.
                    if (!TripHelper.isActivityUnavailable(mActivity)) {
                        Context context = mActivity.getApplicationContext();
                        Intent intent = new Intent(context, GuideBrowserCouponListActivity.class);
                        intent.putExtra("SUBJECT_ID_1", firstArg);
                        app.navigation2.AppUtils.startIntentActivity(mActivity, intent, true);
                    }
                }
                else {
                    FragmentManager manager = fragment2.getChildFragmentManager();
                    // Every dialog argument is fixed except firstArg.
                    PoiDialogFragment.showDialog(
                            PoiDialogFragment.createArgs(
                                    1520040,
                                    -1,
                                    -1,
                                    -1,
                                    -1,
                                    -1,
                                    false,
                                    0,
                                    -500.0,
                                    -500.0,
                                    firstArg,
                                    null,
                                    null,
                                    null,
                                    -1,
                                    -1,
                                    -1,
                                    -1,
                                    true,
                                    false,
                                    false),
                            manager);
                }
                break;
            case 8:
                PageRenderResult pdfResult = (PageRenderResult) result;
                PdfRendererImpl pdfRenderer2 = (PdfRendererImpl) target;

                // Passes the page result, empty or not, to the renderer that queued this task.
                pdfRenderer2.onRendered(pdfResult);
                break;
            default:
                PageRenderResult pdfResult2 = (PageRenderResult) result;
                LegacyPdfRendererImpl pdfRenderer = (LegacyPdfRendererImpl) target;

                // Same hand-off for the legacy renderer.
                pdfRenderer.onRendered(pdfResult2);
                break;
        }
    }
}
