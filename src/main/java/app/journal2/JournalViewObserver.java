/*
 * Observer that updates a JournalViewFragment's toolbar buttons when LiveData changes, with kind
 * selecting the value type. Progress events only refresh the waiting button. Map requests of a
 * fixed type also refresh it, sometimes with an added-to-journal message. Non-fixed requests
 * either show the waiting state (types 2 and 3) or switch edit mode on or off (type 1). Every
 * branch first checks that the fragment is still usable and the value is non-null.
 */
package app.journal2;

import androidx.lifecycle.Observer;

import com.globus.avalon.guides.R;
import com.velbevik.view.journal.JournalViewFragment;

import accessibility.AccessibilityActionArgs;

import app.journal.sync.JournalTaskCallback;
import app.support.TripHelper;
import app.sync.SyncTask;
import app.task.TaskExecutor;
import app.util3.ValueUtils;
import app.viewmodel2.MapRequest;
import app.viewmodel11.ProgressEvent;

public final class JournalViewObserver implements Observer {
    // 0 observes map requests, any other value observes progress events
    public final int kind;
    public final JournalViewFragment fragment;

    public JournalViewObserver(JournalViewFragment journalViewFragment, int i) {
        kind = i;
        fragment = journalViewFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = kind;
        JournalViewFragment journalViewFragment = this.fragment;
        switch (i) {
            default:
                ProgressEvent progressEvent = (ProgressEvent) obj;
                if (!TripHelper.isFragmentUnavailable(journalViewFragment) && progressEvent != null) {
                    journalViewFragment.refreshWaitingButton();
                    break;
                } else {
                    return;
                }
            case 0:
                MapRequest mapRequest = (MapRequest) obj;
                if (!TripHelper.isFragmentUnavailable(journalViewFragment) && mapRequest != null) {
                    if (mapRequest.isFixedType()) {
                        // The confirmation message appears only for forced requests; the button
                        // refresh runs either way.
                        if (mapRequest.forced) {
                            AccessibilityActionArgs.showMessage(journalViewFragment.getView(), R.string.Added_to_your_Journal);
                        }
                        journalViewFragment.refreshWaitingButton();
                        break;
                    } else {
                        int type = mapRequest.type;
                        if (type != 1) {
                            if (type != 2) {
                                if (type == 3) {
                                    journalViewFragment.updateWaitingButton(Boolean.TRUE);
                                    return;
                                }
                                return;
                            }
                            journalViewFragment.updateWaitingButton(Boolean.TRUE);
                            return;
                        }
                        // Entering edit mode (enabled true) hides the map toggle, share and back
                        // buttons (8 is View.GONE) and changes the edit label. Leaving it shows
                        // them again (0 is View.VISIBLE) and starts a sync on the disk thread.
                        boolean enabled = mapRequest.enabled;
                        if (enabled) {
                            journalViewFragment.editButtonText.setText("T");
                            journalViewFragment.mapToggle.setVisibility(8);
                            journalViewFragment.waitingShareBtn.setVisibility(8);
                            journalViewFragment.backButton.setVisibility(8);
                        } else {
                            journalViewFragment.mapToggle.setVisibility(0);
                            // Unlike the other buttons, the share button is shown again only when
                            // its stored tag converts to 0.
                            if (ValueUtils.toIntOr(8, journalViewFragment.waitingShareBtn.getTag()) == 0) {
                                journalViewFragment.waitingShareBtn.setVisibility(0);
                            }
                            journalViewFragment.editButtonText.setText(journalViewFragment.getString(R.string.edit_icon));
                            journalViewFragment.backButton.setVisibility(0);
                            TaskExecutor.runOnDiskThread(new SyncTask(journalViewFragment.getContext(), 0));
                        }
                        // This runs when entering and when leaving edit mode, and it passes the
                        // new mode to the journal callback before editMode is updated.
                        TaskExecutor.runOnDiskThread(new JournalTaskCallback(1, journalViewFragment, enabled));
                        journalViewFragment.editMode = enabled;
                        break;
                    }
                } else {
                    return;
                }
        }
    }
}
