/*
 * Shows the rate-review dialog for one POI and reacts when a review is saved. showRateReview
 * stores the POI id and a reopen flag in the arguments before showing the dialog. onReviewSaved
 * passes the event to the first ReviewSaveListener it finds, checking the parent fragment before
 * the activity. If the flag is set, it then opens PoiReviewDialog for the same POI through the
 * parent's child fragment manager or, with no parent, the activity's.
 */
package app.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;
import app.support.TripHelper;
import app.util3.AnalyticsLogger2;

import com.globus.avalon.guides.R;

public class RateReviewDialog extends BaseAlertDialogFragment implements ReviewSaveListener
{
    public static void showRateReview(int poiId, boolean reopenOnSave, FragmentManager fm)
    {
        RateReviewDialog dialog = new RateReviewDialog();
        dialog.setStyle(1, R.style.m_theme_top_toolbar_bottom_none);

        Bundle args = new Bundle();
        args.putInt("ID_POI_KEY", poiId);
        args.putBoolean("SHOW_LIST_ON_SAVE", reopenOnSave);
        dialog.setArguments(args);
        dialog.show(fm, RateReviewDialog.class.toString());
    }

    @Override
    public final void onReviewSaved()
    {
        Fragment parent = getParentFragment();
        FragmentActivity activity = getActivity();
        // Only one listener is notified: when both parent and activity implement
        // ReviewSaveListener, the activity is skipped.
        if(parent instanceof ReviewSaveListener)
            ((ReviewSaveListener)parent).onReviewSaved();
        else if(activity instanceof ReviewSaveListener)
            ((ReviewSaveListener)activity).onReviewSaved();

        Bundle bundle = getArguments();
        // A missing bundle or a false flag skips reopening; getBoolean also returns false when the
        // key is absent.
        if(bundle != null && bundle.getBoolean("SHOW_LIST_ON_SAVE"))
        {
            if(parent != null)
                PoiReviewDialog.showPoiReview(bundle.getInt("ID_POI_KEY"), parent.getChildFragmentManager());
            else if(activity != null)
                PoiReviewDialog.showPoiReview(bundle.getInt("ID_POI_KEY"), activity.getSupportFragmentManager());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.rate_review_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        AnalyticsLogger2.logActivityView(getContext(), "Poi-Review");
    }
}
