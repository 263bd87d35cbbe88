/*
 * Shows a dialog with the poi_review_dialog layout for one POI. The static showPoiReview is the
 * entry point: it stores the POI id under ID_POI_KEY in the arguments bundle and shows the dialog
 * under a tag. onCreate calls TripHelper.registerChildFragmentListener, and each view creation
 * logs a Poi-Review screen view.
 */
package app.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;
import app.support.TripHelper;
import app.util3.AnalyticsLogger2;

import com.globus.avalon.guides.R;

public class PoiReviewDialog extends BaseAlertDialogFragment
{
    public static void showPoiReview(int poiId, FragmentManager fm)
    {
        PoiReviewDialog dialog = new PoiReviewDialog();
        dialog.setStyle(0, R.style.m_theme_top_none_bottom_none);

        Bundle args = new Bundle();
        args.putInt("ID_POI_KEY", poiId);
        dialog.setArguments(args);
        // The class name is used as the tag, so the fragment manager can find an open instance by
        // that tag.
        dialog.show(fm, PoiReviewDialog.class.toString());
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
        return inflater.inflate(R.layout.poi_review_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        AnalyticsLogger2.logActivityView(getContext(), "Poi-Review");
    }
}
