/*
 * Shows the publish-journal dialog: it inflates its layout, wires the back and publish buttons to
 * PublishActionListener, keeps the trip name field, hides the auto-sync row, and starts
 * PublishJournalLoader to fill the screen.
 */
package app.journal3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseAlertDialogFragment;
import app.poi2.TripJournal;
import app.task.TaskExecutor;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;

public class PublishJournalFragment extends BaseAlertDialogFragment {
    public EditTextFrameLayout tripNameField;
    /**
     * Cleared together with tripNameField in onDestroy; nothing in this class assigns it.
     */
    public TripJournal journal;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.journal_publish_activity, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.tripNameField = null;
        this.journal = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.backBtn).setOnClickListener(new PublishActionListener(this, 0));
        this.tripNameField = (EditTextFrameLayout) view.findViewById(R.id.yourTripNameET);
        view.findViewById(R.id.publishJournalBtn).setOnClickListener(new PublishActionListener(this, 1));
        // The auto-sync row is set to GONE (8) because this shared layout is also used by the
        // settings screen.
        view.findViewById(R.id.autoSyncJournalLL).setVisibility(8);
        // The loader starts only after tripNameField is set and both listeners are in place.
        TaskExecutor.runOnDiskThread(new PublishJournalLoader(this));
    }
}
