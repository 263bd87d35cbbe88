/*
 * One observer class serves five kinds of change for the guide fragment, picked by kind. Kind 0
 * reloads on any change. Kind 1 reloads on an event matching 81. Kind 2 applies a traversal state
 * to the location fields, the list adapter and the banner. Kind 3 follows a WorkManager job for
 * the favorite button. Any other kind reloads on a non-null state-flags value.
 */
package guide.callbacks;

import android.view.View;

import androidx.lifecycle.Observer;

import com.globus.avalon.guides.R;
import com.google.firebase.firestore.core.h_2;
import com.velbevik.view.guide.GuideActivityFragment;

import app.event.EventMessage;
import app.model.TraversalState;
import app.state.StateFlags;
import app.support.TripHelper;
import app.sync.AppUtils;

import androidx.work.WorkInfo;
import java.util.ArrayList;

public final class GuideLiveDataObserver implements Observer {
    public final int kind;
    public final GuideActivityFragment fragment;

    public GuideLiveDataObserver(int i, GuideActivityFragment guideActivityFragment) {
        this.kind = i;
        this.fragment = guideActivityFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        GuideActivityFragment fragment = this.fragment;
        switch (i) {
            case 0:
                Object it = obj;
                fragment.dataLoader.reload();
                return;
            case 1:
                EventMessage it2 = (EventMessage) obj;
                // Events with other codes, or events arriving while the fragment is unavailable,
                // are ignored.
                if (!app.support.TripHelper.isFragmentUnavailable(fragment) && EventMessage.matches(it2, 81)) {
                    fragment.dataLoader.reload();
                    return;
                }
                return;
            case 2:
                TraversalState state = (TraversalState) obj;
                if (state != null) {
                    // head and tail replace the fragment's two location helper fields before the
                    // list is submitted.
                    fragment.locationHelper = state.head;
                    fragment.locationHelperAlt = state.tail;
                    ArrayList items = state.queue;
                    // hasItems is false for a null or empty queue and is passed with the fragment
                    // into the commit callback given to submitList.
                    boolean hasItems = !app.util3.AppUtils.isNullOrEmpty(items);
                    fragment.listAdapter.submitList(items, new h_2(5, fragment, hasItems));
                    // The banner is shown when state.done is true and removed from layout
                    // otherwise.
                    fragment.bannerView.setVisibility(state.done ? View.VISIBLE : View.GONE);
                }
                return;
            case 3:
                WorkInfo it3 = (WorkInfo) obj;
                GuideActivityFragment guideActivityFragment = fragment;
                if (!app.support.TripHelper.isFragmentUnavailable(guideActivityFragment) && it3 != null) {
                    // SUCCEEDED runs the favorite button action again and FAILED resets the
                    // button; other states, such as RUNNING, leave the button as it is.
                    if (it3.getState() == WorkInfo.State.SUCCEEDED) {
                        AppUtils.onGuideButtonClick(R.id.favoriteBtn, guideActivityFragment);
                        return;
                    } else if (it3.getState() == WorkInfo.State.FAILED) {
                        guideActivityFragment.favoriteButton.reset();
                        return;
                    }
                    return;
                }
                return;
            default:
                if (((StateFlags) obj) != null) {
                    fragment.dataLoader.reload();
                    return;
                }
                return;
        }
    }
}
