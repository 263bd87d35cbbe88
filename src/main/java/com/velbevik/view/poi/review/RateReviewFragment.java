/*
 * Shows a form for rating and reviewing one point of interest, with name, review and rating fields
 * and a save button. onViewCreated finds the views, hides the login block for logged-in users,
 * observes an IntegerLoadViewModel with the activity as owner, asks it to load poiId, and starts
 * BackgroundTask tag 25. onSelected runs that task again after a login result with request code
 * 54.
 */
package com.velbevik.view.poi.review;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.dispatch7.SwitchObserver;
import app.task.TaskExecutor;
import fragments.BaseFragment;
import app.login2.LoginSelectionListener;
import app.viewmodel15.IntegerLoadViewModel;
import app.review.RateReviewClickListener;
import app.support.TripHelper;
import browser.BackgroundTask;
import app.util3.AnalyticsLogger2;
import app.util3.UserSessionManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.RatingBarWithView;

public class RateReviewFragment extends BaseFragment implements LoginSelectionListener {

    public EditText nameEditText;
    public int poiId;
    public TextView poiNameView;
    public RatingBarWithView ratingBar;
    public EditText reviewEditText;

    public boolean requiresLogin;
    /** Whether the loaded review shows a rating (set by the review observer). */
    public boolean ratingRequired;

    public View loginLayout;

    public IntegerLoadViewModel reviewViewModel;
    public SwitchObserver resultObserver = new SwitchObserver(this, 2);

    @Override
    public final void onSelected(final int requestCode, int resultCode) {
        // Acts only on request code 54 while loginLayout exists, the fragment is available and the
        // user is now logged in; loginLayout is then hidden.
        if (requestCode == 54 && loginLayout != null && !TripHelper.isFragmentUnavailable(this) && UserSessionManager.isLoggedIn(getContext())) {
            if (!TripHelper.isFragmentUnavailable(this)) {
                TaskExecutor.runOnDiskThread(new BackgroundTask(this, 25));
            }
            this.loginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle args) {
        super.onCreate(args);
        BaseBundle argument = getArguments();
        if (argument != null) {
            // With arguments but no ID_POI_KEY, poiId is -10; with no arguments at all, it keeps
            // the int default of 0.
            this.poiId = argument.getInt("ID_POI_KEY", -10);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_rate_review_new_activity, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.nameEditText = null;
        this.poiNameView = null;
        this.ratingBar = null;

        this.reviewEditText = null;
        this.loginLayout = null;
        // The observer was registered with the activity as its lifecycle owner, so it is removed
        // explicitly here rather than ending with this fragment.
        if (this.reviewViewModel != null) {
            this.reviewViewModel.removeObserver(resultObserver);
            this.reviewViewModel = null;
        }
        this.resultObserver = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyMarginsToIds(R.id.top_bar_layout);
        view.findViewById(R.id.backBtn).setOnClickListener(new RateReviewClickListener(this, 0));
        this.loginLayout = view.findViewById(R.id.logInLL);
        boolean isLoggedIn = UserSessionManager.isLoggedIn(getContext());
        // loginLayout starts hidden whatever isLoggedIn says; isLoggedIn only decides whether
        // login_view_ll is hidden.
        this.loginLayout.setVisibility(View.GONE);

        this.nameEditText = (EditText) view.findViewById(R.id.nameET);
        if (isLoggedIn) {
            view.findViewById(R.id.login_view_ll).setVisibility(View.GONE);
        }

        this.poiNameView = (TextView) view.findViewById(R.id.poiNameTextView);
        this.ratingBar = (RatingBarWithView) view.findViewById(R.id.ratingBarWV);

        this.reviewEditText = (EditText) view.findViewById(R.id.reviewET);
        view.findViewById(R.id.saveBtn).setOnClickListener(new RateReviewClickListener(this, 1));
        SwitchObserver observer = this.resultObserver;
        Class<IntegerLoadViewModel> viewModelClass = IntegerLoadViewModel.class;
        FragmentActivity activity = getActivity();
        // getViewModelForActivity supplies the instance, which is observed with the activity as
        // lifecycle owner before refreshWith(poiId) is called, so resultObserver receives the
        // load's result.
        IntegerLoadViewModel viewModel = (IntegerLoadViewModel) TripHelper.getViewModelForActivity(viewModelClass, activity);
        viewModel.getLiveData(true).observe(activity, observer);
        this.reviewViewModel = viewModel;
        viewModel.refreshWith(this.poiId);
        if (!TripHelper.isFragmentUnavailable(this)) {
            TaskExecutor.runOnDiskThread(new BackgroundTask(this, 25));
        }
        AnalyticsLogger2.logActivityView(getContext(), "Rate");
    }

}
