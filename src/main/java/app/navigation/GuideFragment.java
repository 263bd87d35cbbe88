/*
 * Holds GuideViewModel live data that carries StateFlags for showing a guide. showGuide publishes
 * a value and attachViewModel registers an observer. Both look up the holder through
 * TripHelper.getViewModelForActivity with the same activity.
 */
package app.navigation;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.state.StateFlags;
import app.support.TripHelper;

import viewmodel.LiveDataHolder;

public class GuideFragment extends LiveDataHolder {
    public static void showGuide(int i, FragmentActivity fragmentActivity) {
        GuideFragment guideFragment = (GuideFragment) TripHelper.getViewModelForActivity(GuideFragment.class, fragmentActivity);

        // The second flag is always 0; only the guide id varies.
        StateFlags stateFlags = new StateFlags(i, 0);

        guideFragment.setValue(stateFlags);
    }

    public static GuideFragment attachViewModel(Observer observer, FragmentActivity fragmentActivity) {
        GuideFragment guideFragment = (GuideFragment) TripHelper.getViewModelForActivity(GuideFragment.class, fragmentActivity);

        GuideViewModel guideViewModel = (GuideViewModel) guideFragment.liveData;
        // The live data goes through LiveDataHolder.clearIfSet before the observer is added. The
        // observer is bound to the activity's lifecycle.
        LiveDataHolder.clearIfSet(guideViewModel);
        guideViewModel.observe(fragmentActivity, observer);

        return guideFragment;
    }

    @Override
    public final LiveData createLiveData() {
        return new GuideViewModel();
    }
}
