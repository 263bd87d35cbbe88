/*
 * Handles a tap on a subject in the AR screen: it cancels pending work, closes any open marker
 * details and clears the selected marker, saves the chosen subject id to user preferences, then
 * schedules an activity update.
 */
package app.ar;

import com.velbevik.ar.AugmentedRealityActivity;

import app.prefs.UserPrefs;
import app.subjects.SubjectItem;
import app.task2.ContextTaskViewModel;
import app.ui.action.MarkerSorter;
import ui.listadapter.Consumer2;

public final class ArSubjectCallback implements Consumer2 {
    public final ArEventBinding owner;
    public final AugmentedRealityActivity activity;

    public ArSubjectCallback(ArEventBinding owner, AugmentedRealityActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void accept(Object item) {
        SubjectItem subject = (SubjectItem) item;
        ((ContextTaskViewModel) owner.autoMetadata).cancel();
        AugmentedRealityActivity activity = this.activity;
        ArOverlayViews overlay = activity.infoHolder;
        // The overlay may not exist yet, in which case only the save and the update happen.
        if (overlay != null) {
            overlay.detailsView.setVisibility(8);
            MarkerSorter.selectedIndex = -1;
            overlay.detailsLayout.setVisibility(8);
        }
        UserPrefs.getInstance(activity.getApplicationContext()).putValue(subject.subjectId(), "com.velbevik.pref.key.ar.subject");
        activity.scheduleUpdate();
    }
}
