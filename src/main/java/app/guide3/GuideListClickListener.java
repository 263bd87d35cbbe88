/*
 * Click handler owned by a guide list fragment, where the action number chosen at construction
 * picks the behaviour. Action 0 reacts according to the fragment's guide type. Accommodation types
 * show the dialog, and GUIDE also sets the fragment's shown flag first. The add-to-trip types
 * finish the activity with RESULT_OK, and every other type just finishes it. Any other action
 * value opens the guide map activity, but only when the activity is still usable.
 */
package app.guide3;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.view.browse.list.guide.GuideBrowserListFragment;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivity;

import app.support.TripHelper;

import app.travel.model.PlanItemType;

import nortaRia.NortaRiaDialog;

@SuppressWarnings({"ConstantConditions"})
public final class GuideListClickListener implements View.OnClickListener {

    public final GuideBrowserListFragment listFragment;
    // 0 selects the type-dependent close or dialog branch; every other value selects the map
    // branch.
    public final int action;

    public GuideListClickListener(GuideBrowserListFragment listFragment, int action) {
        this.action = action;
        this.listFragment = listFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                PlanItemType mode = listFragment.guideType;
                // Both accommodation types go straight to the dialog without touching the shown
                // flag.
                if (mode != PlanItemType.ACCOMMODATION_GENIUS && mode != PlanItemType.ACCOMMODATION) {
                    if (mode == PlanItemType.GUIDE) {
                        // The shown flag is set before the dialog call, so it is set even if
                        // showDialogIfActive shows nothing.
                        listFragment.setNortaRiaShown(true);
                        NortaRiaDialog.showDialogIfActive(listFragment.subjectId,
                                listFragment.getChildFragmentManager(), listFragment.getActivity());
                    } else if (mode != PlanItemType.ADD_TO_MY_TRIP && mode != PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE
                            && mode != PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE) {
                        // Finishes without setting a result, so the caller receives the activity's
                        // default result.
                        listFragment.getActivity().finish();
                    } else {
                        // The add-to-trip types report RESULT_OK before finishing, so the calling
                        // screen can tell the action succeeded.
                        FragmentActivity resultActivity = listFragment.getActivity();
                        resultActivity.setResult(android.app.Activity.RESULT_OK);
                        resultActivity.finish();
                    }
                } else {
                    NortaRiaDialog.showDialogIfActive(listFragment.subjectId,
                            listFragment.getChildFragmentManager(), listFragment.getActivity());
                }
            } break;

            default: {
                FragmentActivity activity = listFragment.getActivity();
                // Skipped when the fragment's activity is unavailable, so a click after the
                // activity is gone does nothing.
                if (!TripHelper.isActivityUnavailable(activity)) {
                    app.navigation2.AppUtils.startActivityOfClass(activity, GuideBrowserMapActivity.class, true);
                }
            } break;
        }
    }
}
