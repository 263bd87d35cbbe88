/*
 * Handles clicks on the parts of a PictureViewHolder, chosen by kind: 0 for the whole row, 1 for
 * the header action button, and any other value for the header's secondary layout, as
 * PictureViewHolder wires them. Each branch reads the holder's fields when the click happens and
 * takes the ItineraryFragment from the MultiTypeHandler's target. It then either shows a dialog on
 * the fragment's child FragmentManager or queues a task with TaskExecutor.runOnIoThread. Kinds 0
 * and 1 do nothing while the fragment's hasPendingUpdate is set.
 */
package app.tasks2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.dispatch2.MultiTypeHandler;
import app.guide.itinerary.ItineraryVisitList;
import app.task.TaskExecutor;
import itinerary2.ItineraryFragmentSaveTask;
import itinerary2.ItineraryFragmentTask;
import review.RateReviewDialog;

import com.globus.avalon.guides.R;
import com.velbevik.view.itinerary.ItineraryFragment;

public final class ItineraryClickListener implements View.OnClickListener {
    public final MultiTypeHandler fragmentRef;
    public final PictureViewHolder holder;
    public final int kind;

    public ItineraryClickListener(PictureViewHolder pictureViewHolder, MultiTypeHandler multiTypeHandler, int i) {
        this.kind = i;
        this.holder = pictureViewHolder;
        this.fragmentRef = multiTypeHandler;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                PictureViewHolder pictureViewHolder = this.holder;
                int i = pictureViewHolder.id;
                int i2 = pictureViewHolder.dayPeriod;
                int i3 = pictureViewHolder.dayNumber;
                int i4 = pictureViewHolder.sortOrder;
                // Only a marked row that is not expanded passes true; a marked row that is
                // expanded passes false.
                boolean z = pictureViewHolder.marked && !pictureViewHolder.expanded;
                String str = pictureViewHolder.note;
                ItineraryFragment itineraryFragment = (ItineraryFragment) this.fragmentRef.target;
                if (!itineraryFragment.hasPendingUpdate) {
                    // An id of -8 opens the visit list dialog, and ids of 0 or more queue the save
                    // task. Any other negative id does nothing.
                    if (i == -8) {
                        FragmentManager childFragmentManager = itineraryFragment.getChildFragmentManager();
                        ItineraryVisitList itineraryVisitList = new ItineraryVisitList();
                        itineraryVisitList.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                        Bundle bundle = new Bundle();
                        bundle.putInt("facebook-session", 55300);
                        itineraryVisitList.setArguments(bundle);
                        itineraryVisitList.show(childFragmentManager, ItineraryVisitList.class.toString());
                    } else if (i > -1) {
                        // The save task takes its arguments in a different order from the holder's
                        // fields: dayNumber, dayPeriod, id, the flag, sortOrder, then note.
                        TaskExecutor.runOnIoThread(new ItineraryFragmentSaveTask(itineraryFragment, i3, i2, i, z, i4, str));
                    }
                }
                return;
            case 1:
                int i5 = this.holder.id;
                ItineraryFragment itineraryFragment2 = (ItineraryFragment) this.fragmentRef.target;
                if (!itineraryFragment2.hasPendingUpdate) {
                    RateReviewDialog.showDialog(i5, itineraryFragment2.getChildFragmentManager());
                    return;
                }
                return;
            // Unlike kinds 0 and 1, this branch does not check hasPendingUpdate and always queues
            // the task with the row's dayPeriod and the constant 1.
            default:
                BaseItemViewHolder baseItemViewHolder = this.holder;
                int i6 = baseItemViewHolder.id;
                int i7 = baseItemViewHolder.dayPeriod;
                ItineraryFragment itineraryFragment3 = (ItineraryFragment) this.fragmentRef.target;
                // The row's period becomes the trip's current period, then the city areas are offered.
                TaskExecutor.runOnIoThread(new ItineraryFragmentTask(itineraryFragment3, i7, 1));
                return;
        }
    }
}
