/*
 * A dialog fragment that lists map subjects as RoomItem rows, with a favorites switch above them.
 * getDataList queries the subjects from the trip database and builds one row per cursor row.
 * SubjectViewHolder draws each row from the list_view_v3_item_subject layout. The switch shows the
 * SHOW_FAVORITE preference and reports changes through a GeneralSettingsCheckedListener. A tapped
 * row is handed to a JobTask on the I/O thread. onViewCreated sets the view-bound fields, and
 * onDestroyView clears them.
 */
package app.map.subject;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import app.database.TripDatabase;
import app.dialog.BaseTripDelegate;
import app.document.model.RoomItem;
import app.jobs.JobTask;
import app.map.util.CameraHelper;
import app.map.util2.SubjectRefresher;
import app.poi2.GuideSubjectItem;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;
import app.util3.TimeConstants;
import viewmodel2.ViewModelHolder;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.SwitchButton;

import settings.GeneralSettingsCheckedListener;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

import ui.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SubjectFilterFragment extends BaseTripDelegate<Void, RoomItem> {
    public SwitchButton favoriteSwitch;
    public Handler handler = new Handler();
    public SubjectRefresher refreshTask = new SubjectRefresher(this, 8);
    public ViewModelHolder subjectManager;

    @Override
    public final void onItemSelected(DiffItem diffItem) {
        // Work for the tapped row runs on the I/O thread, off the main thread.
        TaskExecutor.runOnIoThread(new JobTask(this, (RoomItem) diffItem, false, 25));
    }

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup viewGroup, int i, Consumer2 consumer2) {
        return new SubjectViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.list_view_v3_item_subject), consumer2);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_subject_filter_dialog;
    }

    // Rows that fail to read are skipped; a failing cursor yields the rows read so far.
    @Override
    public final List<RoomItem> getDataList() {
        // z is the inverse of SHOW_FAVORITE. With the preference off, every row starts selected;
        // with it on, none does. The preference defaults to false, so by default every row is
        // selected.
        boolean z = !UserPrefs.getInstance(getContext()).getBoolean("SHOW_FAVORITE", false);
        TripDatabase database = getPreferences();
        ArrayList arrayList = new ArrayList();
        try {
            Cursor querySubjects = CameraHelper.querySubjects(GuideSubjectItem.loadAiRecommendations(null, database), database);
            try {
                // A null cursor ends the loop at once, and the method returns an empty list.
                while (querySubjects != null && querySubjects.moveToNext()) {
                    try {
                        String stringByColumn = g_2.L("ZA_MAINCOLOR", querySubjects);
                        String stringByColumn2 = g_2.L("ZSYMBOL", querySubjects);
                        GuideSubjectItem guideSubjectItem = new GuideSubjectItem();
                        // A null symbol is replaced by TimeConstants.SEPARATOR, so each item has a
                        // symbol.
                        guideSubjectItem.symbol = AppUtils.nonNullOr(stringByColumn2, TimeConstants.SEPARATOR);
                        guideSubjectItem.name = g_2.L("ZSUBJECT_TRANSLATION", querySubjects);
                        guideSubjectItem.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", querySubjects);
                        // Every row gets rank 0. The colour parse is given 0 as its fallback.
                        guideSubjectItem.rank = 0;
                        guideSubjectItem.color = AppUtils.parseColorOr(0, stringByColumn);
                        // The flag is true only when the ZSHOW_ON_MAP value equals exactly 1, so 2
                        // gives false, just as 0 does.
                        RoomItem roomItem = new RoomItem(guideSubjectItem, g_2.H("ZSHOW_ON_MAP", querySubjects) == 1);
                        roomItem.selected = z;
                        arrayList.add(roomItem);
                    } catch (Exception unused) {
                    }
                }
            } catch (Throwable th) {
                // On an error, the cursor is closed before the error is rethrown, and any close
                // failure is attached as suppressed. The outer catch then swallows the error, and
                // the rows collected so far are returned.
                try {
                    querySubjects.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            // On a normal exit, the cursor is closed here after the last row.
            if (querySubjects != null) {
                querySubjects.close();
            }
        } catch (Exception unused2) {
        }
        return arrayList;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the view-bound references once the view is gone. onViewCreated sets favoriteSwitch
        // and subjectManager again.
        this.favoriteSwitch = null;
        this.handler = null;
        this.refreshTask = null;
        this.subjectManager = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SwitchButton switchButton = (SwitchButton) view.findViewById(R.id.favoriteSB);
        this.favoriteSwitch = switchButton;
        // The switch is set before its listener is attached, so restoring the saved state cannot
        // reach the listener.
        switchButton.setChecked(UserPrefs.getInstance(getContext()).getBoolean("SHOW_FAVORITE", false));
        this.favoriteSwitch.setOnCheckedChangeListener(new GeneralSettingsCheckedListener(this, 1));
        // The holder is obtained for the host activity.
        this.subjectManager = ViewModelHolder.getInstance(getActivity());
        AnalyticsLogger2.logActivityView(getContext(), "Show map subject");
    }
}
