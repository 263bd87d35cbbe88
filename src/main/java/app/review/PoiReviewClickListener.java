/*
 * Handles taps on a POI review screen, branching on the action code fixed at construction. Both
 * branches read their state from the owning PoiReviewFragment at click time, not when the listener
 * is built, and show a dialog through that fragment's child fragment manager.
 */
package app.review;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.feedback.PoiDialogFragment;

import com.velbevik.view.poi.review.PoiReviewFragment;

public final class PoiReviewClickListener implements View.OnClickListener
{
    public final PoiReviewFragment fragment;
    public final int action;

    /*
     * 0 - opens the POI dialog for the review position
     * otherwise - opens the rate review dialog
     */

    public PoiReviewClickListener(PoiReviewFragment fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        switch(action)
        {
            case 0:
                PoiReviewFragment fragment = this.fragment;
                int reviewPos = fragment.reviewPosition;
                FragmentManager fm = fragment.getChildFragmentManager();
                // Only the review position comes from the fragment; every other argument passed to
                // createArgs is a fixed constant.
                PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(161000,-1, reviewPos,-1,-1,-1, true, 0,-500.0,-500.0,-1,null,null,null, -1,-1,-1,-1, false, false, false), fm);
                break;

            default:
                fragment = this.fragment;
                RateReviewDialog.showRateReview(fragment.poiId, false, fragment.getChildFragmentManager());
                break;
        }
    }
}
