/*
 * Handles clicks on the journal settings screen: type 0 starts a sync and closes the dialog, and
 * any other type opens the delete confirmation.
 */
package app.journal3;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;

import app.sync.SyncTask;
import app.task.TaskExecutor;

public final class SettingsActionListener implements View.OnClickListener {
    public final int type;
    public final JournalSettingsFragment fragment;

    public SettingsActionListener(JournalSettingsFragment fragment, int i) {
        this.type = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                JournalSettingsFragment fragment = this.fragment;
                // The context is read before dismiss, while the fragment is still attached, and is
                // passed to SyncTask on the disk thread.
                Context context = fragment.getContext();
                TaskExecutor.runOnDiskThread(new SyncTask(context, 0));
                fragment.dismiss();
                return;
            default:
                Fragment host = this.fragment;
                // The first argument is the delete string id that
                // JournalSettingsFragment.onPositiveBtnClick matches before it starts the delete
                // lookup.
                d_2.P(R.string.Are_you_sure_you_want_to_delete_this_journal, host.getString(R.string.Cancel), host.getString(R.string.OK), host.getString(R.string.Are_you_sure_you_want_to_delete_this_journal), null, host);
                return;
        }
    }
}
