/*
 * Runs one of two background jobs for JournalSettingsFragment, chosen by kind, and then applies
 * the result to that fragment. With kind 0 it fetches the main TripJournal and fills the settings
 * screen: the name field, the share link and which sharing controls are shown. With any other kind
 * it reads the main journal's ZIDLOCAL from ZJOURNAL and passes it to a MultiPurposeTask.
 * onPostExecute casts its argument to the type doInBackground returns for the same kind, so the
 * two switches must stay in step.
 */
package app.journal3;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import guide.coupon.MultiCallback;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.misc.SeparatorBinding;
import app.parcel.BackgroundTask;
import app.poi2.TripJournal;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.tasks2.MultiPurposeTask;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.TextViewStyleBase;

public final class JournalDataLoader extends BackgroundTask {
    // 0 loads the main journal, any other value loads the main journal's local id
    public final int kind;
    public final JournalSettingsFragment fragment;

    public JournalDataLoader(JournalSettingsFragment fragment, int i) {
        super();
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground() {
        switch (this.kind) {
            case 0:
                TripDatabase tripDatabase = TripDatabase.getInstance(this.fragment.getContext());
                TripJournal mainJournal = TripJournal.loadMainSummary(tripDatabase);
                // Prefers the summary and falls back to loadMainJournal only when it is null, so a
                // null result means neither call found a journal.
                return mainJournal == null ? TripJournal.loadMainJournal(true, tripDatabase) : mainJournal;
            default:
                DatabaseAccessor databaseAccessor = TripDatabase.getInstance(this.fragment.getContext());
                // buildUserClause is appended to the where clause, and limit 1 keeps at most one
                // row; try-with-resources closes the cursor even on the early return.
                try (Cursor query = databaseAccessor.rawQuery2("select  ZJOURNAL.ZIDLOCAL  from ZJOURNAL  where  zjournal.zismain=1 " + TripJournal.buildUserClause(databaseAccessor.context) + " limit 1 ", null)) {
                    if (query != null && query.moveToFirst()) {
                        return query.getString(0);
                    }
                } catch (Throwable ignored) {
                }
                // Reached when the cursor is null or empty or anything in the query throws, so
                // callers get null in each case.
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (this.kind) {
            case 0:
                TripJournal tripJournal = (TripJournal) obj;
                JournalSettingsFragment fragment = this.fragment;
                // All view work is skipped when TripHelper reports the fragment unavailable,
                // because binding is set to null in the fragment's onDestroy.
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    View view = fragment.getView();
                    // The watcher is added only after replaceText, so JournalNameWatcher does not
                    // see the initial fill from the database; a null journal leaves the field as
                    // inflated.
                    if (tripJournal != null) {
                        ((EditTextFrameLayout) fragment.binding.logExecutor).replaceText(tripJournal.name);
                    }
                    ((EditTextFrameLayout) fragment.binding.logExecutor).addTextWatcher(new JournalNameWatcher(fragment));
                    // A journal with no positive shareId counts as unshared, and its saveExecutor
                    // row is set to GONE (8).
                    if (tripJournal == null || tripJournal.shareId <= 0) {
                        ((LinearLayout) fragment.binding.saveExecutor).setVisibility(8);
                    } else {
                        TextView textView = (TextViewStyleBase) fragment.binding.ioExecutor;
                        Context context = fragment.getContext();
                        TripDatabase tripDatabase = TripDatabase.getInstance(context);
                        String userProfileUrl = AppUtils.getUserProfileUrl(tripDatabase.context);
                        // For example, shareId 42 gives the profile URL followed by "/journal/42".
                        textView.setText(tripJournal.shareId > 0 ? userProfileUrl + "/journal/" + tripJournal.shareId : userProfileUrl);
                    }
                    RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.tripJournalPrivacyRG);
                    // Unshared journals hide the auto-sync row, the privacy group, its instruction
                    // text and the separator, then return before the radio group is touched.
                    if (tripJournal == null || tripJournal.shareId <= 0) {
                        view.findViewById(R.id.autoSyncJournalLL).setVisibility(8);
                        view.findViewById(R.id.tripJournalPrivacyRG).setVisibility(8);
                        view.findViewById(R.id.instructJournalPrivacyTV).setVisibility(8);
                        view.findViewById(R.id.autoSyncJournalSeparator).setVisibility(8);
                        return;
                    }
                    ((LinearLayout) fragment.binding.mainHandler).setVisibility(8);
                    ((SeparatorBinding) fragment.binding.diskExecutor).rootLayout.setVisibility(8);
                    view.findViewById(R.id.tripJournalPrivacyRG).setVisibility(0);
                    view.findViewById(R.id.instructJournalPrivacyTV).setVisibility(0);
                    // Posting puts PrivacyCheckRunnable on the view's message queue, so it runs
                    // after the current UI pass with the journal and group it was given.
                    radioGroup.post(new PrivacyCheckRunnable(tripJournal, radioGroup));
                    return;
                }
                return;
            default:
                String str = (String) obj;
                Fragment host = this.fragment;
                // Nothing runs for a blank or null id or an unavailable fragment, and getContext
                // is also checked because it returns null once the fragment is detached.
                if (!TripHelper.isFragmentUnavailable(host) && !AppUtils.isBlank(str)) {
                    MultiCallback multiCallback = new MultiCallback(this, 11);
                    Context context2 = host.getContext();
                    if (context2 != null) {
                        TaskExecutor.runOnIoThread(new MultiPurposeTask(context2, str, multiCallback, 9));
                    }
                }
        }
    }
}
