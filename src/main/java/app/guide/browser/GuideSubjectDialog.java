/*
 * Lists the subjects returned for the type string passed in the dialog arguments under KY_DATA,
 * and reacts to a chosen subject id. getDataList builds one GuideSubjectItem for each readable row
 * and keeps ZPOSITION in flags. selectSubject forwards the id to a GuideActionTask on the IO
 * thread only when the parent fragment is a GuideActivityFragment with a usable activity. Once the
 * fragment is available, the dialog is dismissed whichever branch runs.
 */
package app.guide.browser;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.jobs.GuideActionTask;
import app.poi2.GuideSubjectItem;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import app.util3.TimeConstants;

import com.bumptech.glide.g_2;
import com.velbevik.view.guide.GuideActivityFragment;

import java.util.ArrayList;
import java.util.List;

import nortaRia.NortaRiaDialog;

public class GuideSubjectDialog extends NortaRiaDialog {
    @Override
    public final void selectSubject(int subjectId) {
        // A detached fragment returns here without dismissing.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }

        if (getParentFragment() instanceof GuideActivityFragment) {
            GuideActivityFragment source = (GuideActivityFragment) getParentFragment();
            FragmentActivity activity = source.getActivity();
            // The task needs a live activity; without one the id is dropped, but the dialog still
            // dismisses below.
            if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                TaskExecutor.runOnIoThread(new GuideActionTask(subjectId, activity, 2));
            }
        } else {
            getActivity();
        }

        // Reached from both branches, so the dialog closes whether or not a task was started.
        dismiss();
    }

    @Override
    public final List getDataList() {
        List data = new ArrayList<>();

        try (Cursor cursor = GuideSubjectItem.queryTypedSubjects(TripHelper.getStringOrDefault("KY_DATA", "", getArguments()), getDatabase())) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // a row that cannot be read is skipped
                    try {
                        int subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                        // Same 900000 cut-off as the other subject lists: 900000 itself is
                        // skipped.
                        if (subjectId >= 900000) {
                            continue;
                        }
                        String mainColour = g_2.L("ZA_MAINCOLOR", cursor);
                        String symbol = g_2.L("ZSYMBOL", cursor);
                        GuideSubjectItem subject = new GuideSubjectItem();
                        subject.symbol = AppUtils.nonNullOr(symbol, TimeConstants.SEPARATOR);
                        subject.name = g_2.L("ZSUBJECT_TRANSLATION", cursor);
                        subject.subjectId = subjectId;
                        // The colour goes through AppUtils.parseColorOr with 0 as its first
                        // argument, where the other subject lists call Color.parseColor directly.
                        subject.rank = AppUtils.parseColorOr(0, mainColour);
                        subject.color = -1;
                        // Only this list stores ZPOSITION in flags; the other lists here do not
                        // set flags.
                        subject.flags = g_2.H("ZPOSITION", cursor);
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
