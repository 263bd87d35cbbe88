/*
 * A dialog that shows the user review list layout. It registers with the child fragment listener
 * when created. Each time its view is created, it logs a screen view and cancels notification 124.
 */
package review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseAlertDialogFragment;
import app.support.TripHelper;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

public class UserReviewListDialog extends BaseAlertDialogFragment{

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_review_activity_list_dialog, container, false);
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsLogger2.logActivityView(getContext(), "User review list dialog");
        // Runs on every view creation, including when the view is created again.
        AppUtils.cancelNotification(124, getContext());

    }

}
