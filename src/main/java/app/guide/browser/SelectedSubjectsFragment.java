/*
 * Feeds SubjectListFragment with subjects from the geofence screen-item query, and sends clicks
 * and the display-all action to IO-thread tasks. Each readable row becomes a ContentDiffItem with
 * symbol, translated name, id, main colour and a selected flag. Rows with ids of 900000 or more,
 * or that throw while being read, are left out.
 */
package app.guide.browser;

import android.database.Cursor;
import android.graphics.Color;

import app.diff.ContentDiffItem;
import browser.BackgroundTask;
import app.jobs.JobTask;
import app.poi2.GuideSubjectItem;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import app.util3.TimeConstants;

import com.bumptech.glide.g_2;

import java.util.ArrayList;
import java.util.List;

public class SelectedSubjectsFragment extends SubjectListFragment {

    @Override
    public final void onDisplayAll() {
        // Queues a BackgroundTask built with this fragment and 0 on the IO thread.
        TaskExecutor.runOnIoThread(new BackgroundTask(this, 0));
    }

    @Override
    public final void onSubjectClicked(ContentDiffItem subject) {
        // Only fragment availability is checked before queuing; the subject is passed on as given.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }

        TaskExecutor.runOnIoThread(new JobTask(this, subject, false, 2));
    }

    @Override
    public final List getDataList() {
        List data = new ArrayList<>();

        try (Cursor cursor = GuideSubjectItem.queryGeofenceScreenItems(getDatabase())) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // a row that cannot be read is skipped
                    try {
                        int subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                        if (subjectId >= 900000) {
                            continue;
                        }
                        String symbol = g_2.L("ZSYMBOL", cursor);

                        ContentDiffItem subject = new ContentDiffItem();
                        subject.symbol = AppUtils.nonNullOr(symbol, TimeConstants.SEPARATOR);
                        subject.name = g_2.L("ZSUBJECT_TRANSLATION", cursor);
                        subject.subjectId = subjectId;
                        // A colour string Color.parseColor cannot parse throws, and the catch
                        // drops this row.
                        subject.rank = Color.parseColor(g_2.L("ZA_MAINCOLOR", cursor));
                        subject.color = -1;
                        // Only the value 1 counts as selected; 0, 2 or any other value give false.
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
