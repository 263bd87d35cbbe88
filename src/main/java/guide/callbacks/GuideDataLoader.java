/*
 * Runs subject-category database work for a fragment in two stages, chosen by kind; load queries
 * the database and apply acts on the value it returned. Kind 0 toggles the subject's categories
 * and checks whether more than one category has POIs. If so it opens the subject dialog; otherwise
 * it queues a kind 1 loader on the IO thread. Kind 1 reads a count row for the subject and shows a
 * single POI dialog or opens the coupon list activity. Both kinds show a waiting dialog in
 * onPreExecute and remove it in apply.
 */
package guide.callbacks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.browse.list.coupon.GuideBrowserCouponListActivity;

import app.database.TripDatabase;
import app.feedback.PoiDialogFragment;
import app.guide.subject.NortaRiaFragment;
import app.navigation2.AppUtils;
import app.parcel.BackgroundTask;
import app.poi2.CategoryQuery;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.waiting.ui.WaitingDialog;

public final class GuideDataLoader extends BackgroundTask {
    /**
     * 0 means the category check; any other value means the row lookup, which kind 0 itself
     * starts.
     */
    public final int kind;
    public final Fragment fragment;
    public final int subjectId;

    /**
     * Parameters run fragment, subject id, then kind, in a different order from the fields; new
     * GuideDataLoader(f, 42, 1) builds a row lookup for subject 42.
     */
    public GuideDataLoader(Fragment fragment, int i, int i2) {
        this.kind = i2;
        this.fragment = fragment;
        this.subjectId = i;
    }

    @Override
    public final Object load() {
        int i = this.kind;
        int subjectId = this.subjectId;

        Fragment fragment = this.fragment;
        switch (i) {
            case 0:
                Context context = fragment.requireContext();
                final TripDatabase tripDatabase = TripDatabase.getInstance(context);
                // The toggle runs before the count query, on the same database instance.
                CategoryQuery.toggleSubjectCategories(subjectId, 1, tripDatabase);

                // True when the subject has more than one category; query errors count as false
                boolean hasSeveralCategories = false;
                try {
                    Cursor cursor = CategoryQuery.countCategoriesWithPois(subjectId, tripDatabase);
                    boolean found = false;
                    try {
                        // Counts of 0 or 1 leave found false, and 2 or more set it true; a null
                        // cursor or no row also gives false.
                        if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 1) {
                            found = true;
                        }
                    } finally {
                        // The cursor closes even when reading throws, and the outer catch then
                        // keeps the result false.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    hasSeveralCategories = found;
                } catch (Throwable ignored) {
                }
                return hasSeveralCategories;


            default:
                TripDatabase database = TripDatabase.getInstance(fragment.getContext());
                try {
                    // Only the first row is read: [0] int, [1] string, [2] int. A null cursor, no
                    // row or any exception returns null, for which apply only removes the waiting dialog.
                    final Cursor cursor1 = CategoryQuery.countCategoriesBySubject(subjectId, database);

                    try {
                        if (cursor1 != null && cursor1.moveToFirst()) {
                            return new Object[]{cursor1.getInt(0), cursor1.getString(1), cursor1.getInt(2)};
                        }
                    } finally {
                        if (cursor1 != null) {
                            cursor1.close();
                        }
                    }
                } catch (Throwable ignored) {
                }
                return null;
        }
    }

    @Override
    public final void apply(Object obj) {
        int i = this.kind;
        Fragment fragment = this.fragment;
        switch (i) {
            case 0:
                Boolean result = (Boolean) obj;
                // A null result or a detached fragment returns here, before the dialog removal
                // below.
                if (TripHelper.isFragmentUnavailable(fragment) || result == null) {
                    return;
                }
                // The waiting dialog shown by onPreExecute is removed once a usable result
                // arrives, before either next step.
                WaitingDialog.removeExistingDialog(fragment);
                int subjectId = this.subjectId;
                if (result) {
                    FragmentManager supportFragmentManager = fragment.getChildFragmentManager();
                    NortaRiaFragment nortaRiaFragment = new NortaRiaFragment();
                    nortaRiaFragment.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                    Bundle bundle = new Bundle();
                    bundle.putInt("KY_CURRENT_SUBJECT", subjectId);
                    nortaRiaFragment.setArguments(bundle);
                    nortaRiaFragment.show(supportFragmentManager, NortaRiaFragment.class.toString());
                    return;
                }
                // A subject with one category moves on to the kind 1 lookup, whose onPreExecute
                // shows the waiting dialog again on the activity.
                GuideDataLoader guideDataLoader = new GuideDataLoader(fragment, subjectId, 1);
                TaskExecutor.runOnIoThread(guideDataLoader);
                return;
            default:
                Object[] row = (Object[]) obj;
                if (TripHelper.isFragmentUnavailable(this.fragment)) {
                    return;
                }
                // Unlike kind 0, the dialog is removed before the null check, so a failed lookup
                // still clears it.
                WaitingDialog.removeExistingDialog(this.fragment);
                if (row == null) {
                    return;
                }
                // row[0] is read as an int; for example 0 or 1 shows one POI dialog for the
                // subject, while 3 opens the list activity.
                int size = app.util3.AppUtils.toIntOrMinusOne(row[0]);
                int subjectId2 = this.subjectId;
                if (size <= 1) {
                    FragmentManager supportFragmentManager2 = fragment.getChildFragmentManager();
                    // Of these arguments, only the subject id comes from this loader.
                    Bundle dialogArgs = PoiDialogFragment.createArgs(1520040, -1, -1, -1, -1, -1, false, 0, -500.0, -500.0, subjectId2, null, null, null, -1, -1, -1, -1, true, false, false);
                    PoiDialogFragment.showDialog(dialogArgs, supportFragmentManager2);
                    return;
                }
                FragmentActivity activity = fragment.getActivity();
                // If the activity is no longer available, nothing is opened.
                if (!TripHelper.isActivityUnavailable(activity)) {
                    Intent intent = new Intent(activity.getApplicationContext(), GuideBrowserCouponListActivity.class).putExtra("SUBJECT_ID_1", subjectId2);
                    AppUtils.startIntentActivity(activity, intent, true);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onPreExecute() {
        int i = this.kind;
        Fragment fragment = this.fragment;
        switch (i) {
            case 0:
                // Kind 0 shows the waiting dialog against the fragment; other kinds show it
                // against the hosting activity.
                WaitingDialog.showDialogForType(56500, fragment);
                return;
            default:
                WaitingDialog.showDialogForType(56500, fragment.getActivity());
                return;
        }
    }
}
