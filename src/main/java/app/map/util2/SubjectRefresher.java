package app.map.util2;

import app.map.subject.SubjectFilterFragment;
import app.support.TripHelper;

/**
 * Runs shortly after the favourites switch of the subject filter changed and its list was
 * reloaded: it gives the switch back to the user, whom it was taken from during the reload.
 */
public final class SubjectRefresher implements Runnable {
    public final SubjectFilterFragment fragment;
    public final int kind;

    public SubjectRefresher(SubjectFilterFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!TripHelper.isFragmentUnavailable(fragment) && fragment.favoriteSwitch != null) {
            fragment.favoriteSwitch.setEnabled(true);
        }
    }
}
