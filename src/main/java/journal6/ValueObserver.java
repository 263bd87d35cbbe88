/*
 * One observer class serves both of NoteEditDialog's loaders, switching on actionType. Value 0
 * receives the loaded note entry and fills the dialog's fields; any other value receives the
 * picture list and hands it to the dialog's adapter. Both paths do nothing once the dialog is no
 * longer available.
 */
package journal6;

import android.view.View;

import androidx.lifecycle.Observer;

import app.dispatch7.TaskRunnable;
import app.loaders.EntryPair;
import app.model4.GuideEntry;
import app.support.TripHelper;
import app.util3.AppUtils;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import ui.listadapter.BaseListAdapter;

public final class ValueObserver implements Observer {
    public final int actionType;
    public final NoteEditDialog owner;


    public ValueObserver(NoteEditDialog owner, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
    }

    @Override
    public void onChanged(Object value) {
        switch (actionType) {
            case 0:
                EntryPair entryPair = (EntryPair) value;
                NoteEditDialog noteEditDialog = owner;

                if (!TripHelper.isFragmentUnavailable(noteEditDialog) && entryPair != null) {
                    GuideEntry entry = entryPair.entry;
                    noteEditDialog.note = entry;
                    noteEditDialog.pictureObserverHolder = entryPair.trip;
                    // entry is read without a null check; the POI name row stays hidden when
                    // category is blank.
                    if (!AppUtils.isBlank(entry.category)) {
                        noteEditDialog.poiNameText.setText(noteEditDialog.note.category);
                        noteEditDialog.poiNameText.setVisibility(View.VISIBLE);
                    }
                    if (!AppUtils.isBlank(noteEditDialog.note.title))
                        noteEditDialog.noteText.setText(noteEditDialog.note.title);
                    // With no stored time, now is shown, but note.time itself stays null.
                    OffsetDateTime now2 = noteEditDialog.note.time;
                    if (now2 == null)
                        now2 = OffsetDateTime.now();
                    noteEditDialog.showDateTime(now2);
                }
                return;
            default:
                ArrayList list = (ArrayList) value;
                NoteEditDialog noteEditDialog2 = owner;

                if (!TripHelper.isFragmentUnavailable(noteEditDialog2)) {
                    BaseListAdapter baseListAdapter = noteEditDialog2.pictureAdapter;
                    // The adapter is null after onDestroy, so lists that arrive late are dropped.
                    if (baseListAdapter != null)
                        baseListAdapter.submitList(list, new TaskRunnable(this, list, 27));
                }
        }
    }
}
