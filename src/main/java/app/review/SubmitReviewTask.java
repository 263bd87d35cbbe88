/*
 * Saves a user's POI review in doInBackground in three steps: it upserts the star rating in
 * ZUSERRATING, saves the nickname into the stored user, and writes a sync review record before
 * starting a SyncTask. onPreExecute shows a waiting dialog on the fragment. onPostExecute, if the
 * fragment is still available, removes that dialog, notifies the first ReviewSaveListener (parent
 * fragment before activity) and closes the fragment. Errors while building or saving the sync
 * record are caught and dropped, so the fragment closes either way.
 */
package app.review;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.globus.avalon.guides.R;
import com.velbevik.view.poi.review.RateReviewFragment;

import app.parcel.BackgroundTask;
import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.database.TripDatabase;
import app.poi2.PoiDisplayName;
import app.poi2.Review;
import app.support.TripHelper;
import app.sync.SyncTask;
import app.task.TaskExecutor;
import app.time.TimeUtils;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import app.waiting.ui.WaitingDialog;

import java.time.OffsetDateTime;
import java.util.concurrent.ExecutorService;

public final class SubmitReviewTask extends BackgroundTask
{
    public final RateReviewFragment fragment;
    public final float rating;
    public final String name;
    public final String text;

    public SubmitReviewTask(RateReviewFragment rateReviewFragment, float rating, String nickName, String comment)
    {
        fragment = rateReviewFragment;
        this.rating = rating;
        this.name = nickName;
        this.text = comment;
    }

    @Override
    public final void onPreExecute()
    {
        WaitingDialog.showDialogForType(56500, fragment);
    }

    @Override
    public final Object doInBackground()
    {
        RateReviewFragment fragment = this.fragment;
        int review_id = fragment.poiId;
        boolean review_exists = false;
        ContentValues contentValues = new ContentValues();
        // star position is zero-based, stored rating starts at 1
        contentValues.put("ZRATING", Math.max(0.0f, rating) + 1.0f);
        contentValues.put("ZPOI", review_id);
        contentValues.put("ZCREATEDAT", TimeUtils.currentTimestamp());
        DatabaseAccessor dao = fragment.getDatabase();

        try
        {
            // Checks whether a rating row already exists for this POI; if the query throws, this
            // counts as no row and leads to an insert.
            Cursor cursor = dao.query2("zuserrating", new String[]{"zuserrating.z_pk"}, "ZPOI=?", new String[]{review_id + ""}, null);
            if(cursor != null)
            {
                try
                {
                    if(cursor.moveToFirst())
                        review_exists = true;
                }
                catch(Throwable t)
                {
                    try
                    {
                        cursor.close();
                    }
                    catch(Throwable t2)
                    {
                        t.addSuppressed(t2);
                    }
                    throw t;
                }
            }
            if(cursor != null)
                cursor.close();
        }
        catch(Throwable ignored)
        {
            review_exists = false;
        }

        if(review_exists)
        {
            // If the update matches no row despite the earlier lookup, an insert follows so the
            // rating is not lost.
            int rows = dao.updateRows("ZUSERRATING", "ZPOI=" + review_id, contentValues, null);
            if(rows <= 0)
                dao.insertRow("ZUSERRATING", contentValues);
        }
        else
        {
            // Only new rows get ZALREADYSUGGESTED set to false; updates leave the stored value as
            // it was.
            contentValues.put("ZALREADYSUGGESTED", false);
            dao.insertRow("ZUSERRATING", contentValues);
        }

        Context context = fragment.getContext();
        // Loads the stored user, replaces its display name with the entered nickname and saves it
        // back.
        PoiDisplayName mine = UserSessionManager.getInstance(context).loadUserFromPrefs(context);
        mine.displayName = name;
        UserSessionManager.getInstance(context).saveUser(mine, context);

        int poiId = fragment.poiId;
        String text = this.text;
        context = fragment.getContext();
        try
        {
            // When an existing review for this POI is found, the new record reuses its language
            // and local id.
            Review expert_review = Review.findReview(poiId, TripDatabase.getInstance(context));

            app.sync.db.Review output_review = new app.sync.db.Review();
            output_review.id = -1;
            output_review.poiShareId = poiId;
            output_review.text = AppUtils.nonNullOr(text, "");
            output_review.createdAt = OffsetDateTime.now();
            output_review.name = context.getString(R.string.me);

            if(expert_review != null)
            {
                output_review.lang = expert_review.language;
                output_review.localId = expert_review.localId;
                // The record is marked as already suggested only when the reused local id is
                // non-blank; otherwise the mark is 0.
                output_review.alreadySuggested = !AppUtils.isBlank(output_review.localId) ? 1 : 0;
            }

            // If no local id was reused, including every case without an earlier review, nonNullOr
            // falls back to AppUtils.randomUuid().
            output_review.localId = AppUtils.nonNullOr(output_review.localId, AppUtils.randomUuid());
            GuideRepository.getInstance(context).saveSafely(output_review, true);
            // Created only after saveSafely returns, so the record is stored before the sync task
            // goes to the shared executor and handler.
            SyncTask syncTask = new SyncTask(context, 4);
            TaskExecutor taskExecutor = TaskExecutor.getInstance();
            TaskExecutor.execute(false, false, (ExecutorService)taskExecutor.executorService, (Handler)taskExecutor.handler, syncTask);
        }
        catch(Throwable e)
        {

        }

        return -1;
    }

    @Override
    public final void onPostExecute(Object result)
    {
        Integer status = (Integer)result;
        RateReviewFragment fragment = this.fragment;
        // Skips all UI work when TripHelper reports the fragment unavailable once the background
        // work ends.
        if(TripHelper.isFragmentUnavailable(fragment))
            return;

        WaitingDialog.removeExistingDialog(fragment);

        // As in RateReviewDialog.onReviewSaved, the parent fragment takes precedence over the
        // activity.
        if(fragment.getParentFragment() instanceof ReviewSaveListener)
            ((ReviewSaveListener)fragment.getParentFragment()).onReviewSaved();
        else if(fragment.getActivity() instanceof ReviewSaveListener)
            ((ReviewSaveListener)fragment.getActivity()).onReviewSaved();

        fragment.dismissOrGoBack();
    }
}
