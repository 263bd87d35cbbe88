/*
 * Runs one of four database lookups off the main thread and then acts on the result in the UI,
 * with the branch chosen by the kind field. Kind 0 turns a POI's picture into a file share intent.
 * Kind 1 resolves an article by trip id and shows its HTML in a web dialog. Kind 2 checks for an
 * active POI and either opens the guide list or queues a new task of kind 3. Any other kind loads
 * an article's description text and shows it. doInBackground returns a different result type per
 * kind and onPostExecute casts it back, so both switches must stay in step; every UI step is
 * skipped once TripHelper reports the activity unavailable.
 */
package app.jobs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import accessibility.AccessibilityActionArgs;
import app.parcel.BackgroundTask;
import app.poi2.ArticleDescription;
import app.poi2.ArticleQuery;
import app.poi2.GuideSubjectItem;
import app.proto.TripUtils;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.text.SqlFormatter;
import app.travel.model.PlanItemType;
import app.util3.AnalyticsLogger;
import app.util3.StringUtils;
import app.waiting.ui.WaitingDialog;
import app.web.BaseWebDialog;

import com.velbevik.view.browse.list.guide.GuideBrowserListActivity;

public final class GuideActionTask extends BackgroundTask {
    public final FragmentActivity activity;
    public final int itemId;
    /**
     * Selects the branch in all three lifecycle methods and decides what itemId refers to: a POI
     * key for 0, a trip id for 1, a subject id for 2, and an article id for any other value.
     */
    public final int kind;

    public GuideActionTask(final int itemId, FragmentActivity fragmentActivity, int kind) {
        super();
        this.kind = kind;
        this.itemId = itemId;
        this.activity = fragmentActivity;
    }

    /**
     * Same fields as the other constructor, with the activity and id parameters in the opposite
     * order.
     */
    public GuideActionTask(FragmentActivity fragmentActivity, int itemId, int kind) {
        super();
        this.kind = kind;
        this.activity = fragmentActivity;
        this.itemId = itemId;
    }

    @Override
    public final Object doInBackground() {
        switch (kind) {
            case 0: {
                Context context = this.activity.getApplicationContext();
                int picId = itemId;
                DatabaseAccessor database = TripDatabase.getInstance(context);

                String picFile;
                // Reaching the end of this labeled block means no row was read (null cursor, empty
                // result or a swallowed exception), so the path falls back to an empty file name;
                // a found row breaks out before that assignment.
                lookup:
                {
                    // The picture join only matches when the POI's zpicture is positive, so a POI
                    // without a picture yields its row with an empty joined column.
                    try (Cursor cursor = database.rawQuery2("select " + DatabaseAccessor.selectPictureFilename() +
                            " from zpoi  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                            " where ZPOI.Z_PK=" + picId, null)) {
                        if (cursor != null)
                            if (cursor.moveToFirst()) {
                                picFile = cursor.getString(0);
                                break lookup;
                            }
                    } catch (Throwable ignored) {
                    }
                    picFile = "";
                }
                return AccessibilityActionArgs.createFileShareIntent(context, TripUtils.getFilePath(context, picFile), null);
            }
            case 1: {
                DatabaseAccessor database = TripDatabase.getInstance(activity.getApplicationContext());
                int tripPk = itemId;
                // pk stays 0 when the id is below 1, becomes -1 when a positive id has no matching
                // article, and otherwise holds the row's z_pk; for example, itemId 12 with no
                // ZARTICLE row gives -1 to findDescription.
                int pk = 0;
                lookup:
                if (tripPk >= 1) {
                    String tripId = SqlFormatter.format(tripPk, "");
                    if (!StringUtils.isBlank(tripId)) {
                        try (Cursor cursor = database.rawQuery2("SELECT z_pk FROM ZARTICLE WHERE  zidmtrip=" + tripId, null)) {
                            if (cursor != null)
                                if (cursor.moveToFirst()) {
                                    pk = cursor.getInt(0);
                                    break lookup;
                                }
                        } catch (Throwable ignored) {
                        }
                    }
                    // no article row was found for this id
                    pk = -1;
                }

                return ArticleDescription.findDescription(pk, database);
            }
            case 2: {
                TripDatabase tripDatabase = TripDatabase.getInstance(activity.getApplicationContext());
                if (GuideSubjectItem.hasActivePoi(itemId, tripDatabase)) {
                    // The status codes are boxed into an Integer and read back in onPostExecute,
                    // where 200 opens the guide list and 201 chains a kind-3 task.
                    return 200;
                } else {
                    return 201;
                }
            }
        }
        // Default branch, also reached by the kind-3 task queued from case 2: ids below 1, a
        // missing row or a swallowed exception all return null; otherwise the first column of the
        // first row is returned.
        TripDatabase database = TripDatabase.getInstance(this.activity.getApplicationContext());
        int articleId = this.itemId;
        String description = null;
        if (articleId >= 1) {
            try (Cursor cursor = ArticleQuery.queryDescriptions(articleId, database)) {
                if (cursor != null)
                    if (cursor.moveToFirst())
                        return cursor.getString(0);
            } catch (Throwable ignored) {
            }
        }
        return description;
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (kind) {
            case 0:
                if (!TripHelper.isFragmentActivityUnavailable(this.activity)) {
                    AnalyticsLogger.logShare(this.activity.getApplicationContext(), -1, "picture");
                    // Dismisses the waiting dialog that onPreExecute showed for this kind before
                    // handing the intent on.
                    WaitingDialog.removeExistingDialog(this.activity);
                    AccessibilityActionArgs.startIntent(((Intent) result), this.activity);
                }
                return;
            case 1:
                ArticleDescription articleDesc = (ArticleDescription) result;
                if (!TripHelper.isFragmentActivityUnavailable(this.activity)) {
                    // The dialog is removed before the null and blank checks, so it closes even
                    // when nothing is shown.
                    WaitingDialog.removeExistingDialog(this.activity);
                    if (articleDesc != null) {
                        if (!StringUtils.isBlank(articleDesc.textHtml)) {
                            String subject = articleDesc.subject;
                            int articleId = articleDesc.articleId;
                            AnalyticsLogger.logViewItemWithName(this.activity.getApplicationContext(), articleId, subject);
                            BaseWebDialog.showWebDialogWithHeader(
                                    articleDesc.subject,
                                    articleDesc.textHtml,
                                    "file://" + GuidePaths.getInstance(this.activity.getApplicationContext()).getGraphicsDir(),
                                    false, this.activity.getSupportFragmentManager()
                            );
                        }
                    }
                }
                return;
            case 2:
                Integer navMode = (Integer) result;
                if (!TripHelper.isFragmentActivityUnavailable(this.activity)) {
                    int code = navMode;
                    int subjectId = this.itemId;
                    if (code == 200) {
                        GuideBrowserListActivity.startWithSubject(subjectId, PlanItemType.GUIDE, this.activity);
                    } else if ((navMode == 201 && !TripHelper.isFragmentActivityUnavailable(this.activity))) {
                        // The new task reuses the same activity and subject id, and its kind 3
                        // falls through to the default branches of both switches.
                        TaskExecutor.runOnIoThread(new GuideActionTask(subjectId, this.activity, 3));
                    }
                }
                return;
            default:
                // May be null when the lookup found nothing; it is still passed to the dialog with
                // an empty header.
                String desc = (String) result;
                if (!TripHelper.isFragmentActivityUnavailable(this.activity)) {
                    BaseWebDialog.showWebDialogWithHeader(
                            "",
                            desc,
                            "file://" + GuidePaths.getInstance(this.activity.getApplicationContext()).getDataDir() + "/files",
                            false, this.activity.getSupportFragmentManager()
                    );
                }
        }
    }

    @Override
    public void onPreExecute() {
        // Only kinds 0 and 1 show a waiting dialog; the other kinds run without one.
        switch (kind) {
            case 0:
                WaitingDialog.showDialogForType(56300, this.activity);
                return;
            case 1:
                WaitingDialog.showDialogForType(56500, this.activity);
                return;
        }
    }
}
