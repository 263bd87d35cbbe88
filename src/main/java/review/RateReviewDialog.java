/*
 * A dialog for rating and reviewing one point of interest. showDialog puts the id into the
 * arguments, and onCreate reads it back. onCreateView inflates the layout and binds its views by
 * hand, throwing if any expected view is missing. onViewCreated relies on that binding to set up
 * the top bar and buttons. It then starts a ReviewLoader for the id, with dismissCallback as its
 * observer. onDestroy detaches that observer and clears every reference.
 */
package review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import app.binding.RateReviewBinding;
import app.dialog.BaseAlertDialogFragment;

import app.dispatch4.MultiTypeHandler;
import app.login2.MultiActionClickListener;
import app.rating.RatingBarBinding;
import app.review2.ReviewLoader;
import app.support.TripHelper;
import app.sync.db.UserReview;
import toolbar.BackBarBinding;
import app.ui.ChangeObserver;
import app.util3.AnalyticsLogger2;
import app.viewmodel15.BaseLoadViewModel;
import androidx.viewbinding.ViewBindings;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.RatingBarWithView;
import com.velbevik.view.component.StarsRatingBarWithToggleButton;
import com.velbevik.view.component.police.BaseEditText;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.TextViewStyleBaseUpper;
import com.velbevik.view.component.police.WaitingButton;

public class RateReviewDialog extends BaseAlertDialogFragment {

	public UserReview presenter;

	public int poiId;


	public ReviewLoader viewModel;
	public RateReviewBinding binding;
	/**
	 * Registered with the loader in onViewCreated and removed from it in onDestroy.
	 */
	public ChangeObserver dismissCallback = new ChangeObserver(this,15);

	public RateReviewDialog() {
	}

	/**
	 * The dialog is always built with this top-toolbar style, and the id travels in the arguments
	 * so onCreate can read it back.
	 */
	public static void showDialog(int poiId, FragmentManager activityByViewGroup){
		RateReviewDialog dialog = new RateReviewDialog();
		dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);

		Bundle args = new Bundle();
		args.putInt("ID_POI_KEY",poiId);
		dialog.setArguments(args);
		// The class name string serves as the fragment tag.
		dialog.show(activityByViewGroup,dialog.getClass().toString());
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		poiId = TripHelper.getIntOrDefault(getArguments(), "ID_POI_KEY");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.rate_review_activity_dialog, container, false);

		// Binds the layout by hand and fails with the name of the first missing view
		int missingId;
		// Each check first sets missingId to the id it is about to look up. A break therefore
		// leaves the id that was not found, and falling out of this block reaches the throw at its
		// end.
		missing: {
			missingId = R.id.backInc;
			View backInc = ViewBindings.findChildViewById(view, R.id.backInc);
			if (backInc == null) {
				break missing;
			}
			// The binding result is not kept; this only confirms that the include's structure
			// binds.
			BackBarBinding.bind(backInc);

			missingId = R.id.poiNameTextView;
			TextViewStyleBaseUpper poiNameTextView = (TextViewStyleBaseUpper) ViewBindings.findChildViewById(view, R.id.poiNameTextView);
			if (poiNameTextView == null) {
				break missing;
			}

			missingId = R.id.ratingBarInc;
			View ratingBarInc = ViewBindings.findChildViewById(view, R.id.ratingBarInc);
			if (ratingBarInc == null) {
				break missing;
			}

			int missingRatingId;
			// This inner block covers views inside the rating include, so they are looked up under
			// ratingBarInc. Their ids are tracked separately in missingRatingId.
			missingRating: {
				missingRatingId = R.id.ratingBarWV;
				RatingBarWithView ratingBarWV = (RatingBarWithView) ViewBindings.findChildViewById(ratingBarInc, R.id.ratingBarWV);
				if (ratingBarWV == null) {
					break missingRating;
				}
				missingRatingId = R.id.stars1;
				// The five star views are only checked for presence; RatingBarBinding receives
				// just the include and ratingBarWV.
				if (((StarsRatingBarWithToggleButton) ViewBindings.findChildViewById(ratingBarInc, R.id.stars1)) == null) {
					break missingRating;
				}
				missingRatingId = R.id.stars2;
				if (((StarsRatingBarWithToggleButton) ViewBindings.findChildViewById(ratingBarInc, R.id.stars2)) == null) {
					break missingRating;
				}
				missingRatingId = R.id.stars3;
				if (((StarsRatingBarWithToggleButton) ViewBindings.findChildViewById(ratingBarInc, R.id.stars3)) == null) {
					break missingRating;
				}
				missingRatingId = R.id.stars4;
				if (((StarsRatingBarWithToggleButton) ViewBindings.findChildViewById(ratingBarInc, R.id.stars4)) == null) {
					break missingRating;
				}
				missingRatingId = R.id.stars5;
				if (((StarsRatingBarWithToggleButton) ViewBindings.findChildViewById(ratingBarInc, R.id.stars5)) == null) {
					break missingRating;
				}
				RatingBarBinding ratingBar = new RatingBarBinding(ratingBarInc, ratingBarWV);

				// These checks sit inside the inner block but break to the outer label, so they
				// report through missingId.
				missingId = R.id.reviewET;
				BaseEditText reviewET = (BaseEditText) ViewBindings.findChildViewById(view, R.id.reviewET);
				if (reviewET == null) {
					break missing;
				}
				missingId = R.id.synchronized_view;
				// Checked only so that a layout lacking it fails here; the view itself is not
				// kept.
				if (((LinearLayout) ViewBindings.findChildViewById(view, R.id.synchronized_view)) == null) {
					break missing;
				}
				missingId = R.id.titleGuidePoiRateActivity;
				if (((TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.titleGuidePoiRateActivity)) == null) {
					break missing;
				}
				missingId = R.id.top_bar_layout;
				LinearLayout topBarLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.top_bar_layout);
				if (topBarLayout == null) {
					break missing;
				}
				missingId = R.id.validateBtn;
				TextViewStyleBase validateBtn = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.validateBtn);
				if (validateBtn == null) {
					break missing;
				}
				missingId = R.id.waitingValidationBtn;
				WaitingButton waitingValidationBtn = (WaitingButton) ViewBindings.findChildViewById(view, R.id.waitingValidationBtn);
				if (waitingValidationBtn == null) {
					break missing;
				}

				// The layout's root must be a LinearLayout, or this cast throws.
				LinearLayout root = (LinearLayout) view;
				binding = new RateReviewBinding(root, poiNameTextView, ratingBar, reviewET, topBarLayout, validateBtn,
						waitingValidationBtn);
				// Returning here skips both throws; binding is set only on this path.
				return root;
			}
			// Reached only through break missingRating; the name is resolved from the include's
			// resources.
			String resourceName = ratingBarInc.getResources().getResourceName(missingRatingId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		presenter = null;
		// viewModel is set only in onViewCreated, so it is still null if the view was never
		// created.
		if (viewModel!=null) {
			viewModel.removeObserver(dismissCallback);
			viewModel = null;
		}
		dismissCallback = null;

		binding = null;
	}


	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


		// binding is non-null here, because onCreateView either set it or threw.
		BaseInAppActivity.setupTopMarginOnly((LinearLayout) binding.topBarLayout);
		// The back button is found directly instead of through the binding, so it was not part of
		// the checks above.
		view.findViewById(R.id.backBtn).setOnClickListener(new MultiActionClickListener(this,19));

		((TextViewStyleBase) binding.validateBtn).setEnabled(true);
		((WaitingButton) binding.waitingValidationBtn).setAutoEndLoading(false);
		((WaitingButton) binding.waitingValidationBtn).setWaitingTask(new MultiTypeHandler(this, 17));




		// Creates the loader scoped to this dialog with dismissCallback as its observer; onDestroy
		// removes that observer.
		viewModel = (ReviewLoader) BaseLoadViewModel.create(dismissCallback,ReviewLoader.class,this);
		// Loads data for the id read in onCreate.
		viewModel.refreshWith(poiId);

		AnalyticsLogger2.logActivityView(getContext(), "Rate review activity");
	}


}
