/*
 * Supplies a SubjectListFragment with subjects from the favorite-screen subject query and hands
 * user actions to background tasks. getDataList walks the cursor row by row and builds one
 * ContentDiffItem for each row it can read. It skips rows with a subject id of 900000 or more and
 * rows that throw. Clicks and the display-all action each schedule a task on the IO thread through
 * TaskExecutor, and each task receives this fragment.
 */
package app.guide.browser;

import android.database.Cursor;
import android.graphics.Color;

import app.diff.ContentDiffItem;
import app.dialog.GuideTask;
import app.jobs.JobTask;
import app.poi2.GuideSubjectItem;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import app.util3.TimeConstants;

import com.bumptech.glide.g_2;

import java.util.ArrayList;
import java.util.List;

public class AllSubjectsFragment extends SubjectListFragment {
    @Override
    public final void onDisplayAll() {
        // Runs a GuideTask built with this fragment and 29 off the main thread.
        TaskExecutor.runOnIoThread(new GuideTask(this, 29));
    }

    @Override
    public final void onSubjectClicked(ContentDiffItem subject) {
        // A detached fragment or a null subject ends here, so no task is queued for it.
        if (TripHelper.isFragmentUnavailable(this) || subject == null) {
            return;
        }

        TaskExecutor.runOnIoThread(new JobTask(this, subject, false, 1));
    }

    @Override
    public final List getDataList() {
        List data = new ArrayList<>();

        // try-with-resources closes the cursor; a failure in the query itself returns the list as
        // collected so far, possibly empty.
        try (Cursor cursor = GuideSubjectItem.queryFavoriteScreenItems(false, getDatabase())) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // a row that cannot be read is skipped
                    try {
                        int subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                        // Ids of 900000 and above are left out: 900001 is skipped while 899999 is
                        // kept.
                        if (subjectId >= 900000) {
                            continue;
                        }
                        ContentDiffItem subject = new ContentDiffItem();
                        subject.symbol = AppUtils.nonNullOr(g_2.L("ZSYMBOL", cursor), TimeConstants.SEPARATOR);
                        subject.name = g_2.L("ZSUBJECT_TRANSLATION", cursor);
                        subject.subjectId = subjectId;
                        // Color.parseColor throws IllegalArgumentException for a colour string it
                        // cannot parse; the catch below then drops only this row and the loop goes
                        // on.
                        subject.rank = Color.parseColor(g_2.L("ZA_MAINCOLOR", cursor));
                        subject.color = -1;
                        subject.selected2 = g_2.H("ZIS_SELECTED_BY_USER", cursor) == 1;
                        data.add(subject);
                    } catch (Exception ignored) {

                    }
                }
            }
        } catch (Exception ignored) {

        }

        return data;
    }
}
