package app.journal3;

import android.text.Editable;
import android.text.TextWatcher;

import app.jobs.JobTask;
import app.support.TripHelper;
import app.task.TaskExecutor;

/**
 * Saves the main journal's new name as the user types it (JobTask kind 11 renames it; a blank
 * name is ignored there).
 */
public final class JournalNameWatcher implements TextWatcher {
    public final JournalSettingsFragment fragment;

    public JournalNameWatcher(JournalSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TripHelper.isFragmentUnavailable(fragment)) {
            TaskExecutor.runOnIoThread(new JobTask(s.toString(), fragment, 11));
        }
    }
}
