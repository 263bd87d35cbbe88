/*
 * Handles clicks for PublishJournalFragment: type 0, used for the back button, dismisses the
 * dialog, and any other type, used for the publish button, runs a JobTask for the fragment on the
 * IO thread.
 */
package app.journal3;

import android.view.View;

import app.jobs.JobTask;
import app.task.TaskExecutor;

public final class PublishActionListener implements View.OnClickListener {
    public final int type;
    public final PublishJournalFragment fragment;

    public PublishActionListener(PublishJournalFragment publishJournalFragment, int i) {
        this.type = i;
        this.fragment = publishJournalFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.fragment.dismiss();
                return;
            default:
                TaskExecutor.runOnIoThread(new JobTask(this.fragment));
                return;
        }
    }
}
