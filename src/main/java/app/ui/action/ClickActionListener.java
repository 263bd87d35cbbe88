/*
 * Turns a click into one response chosen by the int action fixed at construction: target is cast
 * to the type that code expects and one method is called on it. Most branches close something, by
 * dismissing a dialog, calling a fragment's close handler or forcing the activity's back press.
 * The rest start work: opening the map browser, queueing a database or load task on a background
 * executor, showing a confirmation, or showing the search dialog. The target's runtime type has to
 * match the code, because the cast happens only when the click arrives. Codes without their own
 * case, such as 4 through 8, reach the default branch and are treated as a DocumentDialog.
 */
package app.ui.action;

import android.view.View;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import app.dialog.AddToItineraryDialog;
import app.dialog.BaseAlertDialogFragment;
import app.dialog.BaseDialogFragment;
import app.dialog.GuideTask;
import app.dialog.UpgradePopupFragment;
import app.dialog.UserMessageDialog;
import app.document.CreateDocumentDialog;
import app.document.DocumentDialog;
import app.flights.ui.AccommodationHolder;
import app.flights.ui.HotelCardHolder;
import app.guide.task.TipFilterDialog;
import app.guide.trip.AccommodationItem;
import app.location5.LocationPermissionFlow;
import app.poi.PoiBaseFragment;
import app.signup.SignUpValidateDialog;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.fensaria.FensaRiaHandler;
import app.fensaria.FensaRiaLoadTask;
import app.zalvalia.ZalvaLiaDialog;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.ar.AugmentedRealityActivity;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.list.tip.GuideBrowserTipListFragment;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivity;
import com.velbevik.view.fragment.button.BackButtonDismissFragment;
import com.velbevik.view.fragment.button.BackButtonFragment;
import com.velbevik.view.fragment.button.CancelButtonFragment;
import com.velbevik.view.journal.main.JournalMainFragment;
import com.velbevik.view.poi.items.pager.PoiCouponPagerFragment;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.view.travel.destination.map.navigation.CruiseNavigationMapFragment;

import map.safety.SafetyGoogleFragment;

import search.SearchDialogFragment;



import visit.dialog.VisitDbTask;
import visit.dialog.VisitReorderDialog;
import visit.dialog.VisitSwitchDialog;


/**
 * Both fields are final, so an instance keeps the same behaviour for every click it receives.
 */
public final class ClickActionListener implements View.OnClickListener {
	
	public final int action;
	/**
	 * This is the object the selected branch casts and acts on. For code 23 it is a GuideTask
	 * whose owner is the dialog.
	 */
	public final Object target;

	/**
	 * Fixes the action at 25, the HotelCardHolder branch. The handler argument is not stored.
	 */
	public ClickActionListener(HotelCardHolder self, FensaRiaHandler handler) {
		action = 25;
		target = self;
	}

	public ClickActionListener(Object self, int method) {
		action = method;
		target = self;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view) {
		switch (action) {
			case 0:
				AugmentedRealityActivity activity = (AugmentedRealityActivity) target;
				int defaultIndex = AugmentedRealityActivity.DEFAULT_INDEX;
				activity.forceOnBackPressed();
				return;
			case 1:
				((TipFilterDialog) target).dismiss();
				return;
			case 2:
				Fragment d = (BackButtonDismissFragment) target;
				// Inside a parent DialogFragment this dismisses the parent instead of going back. A
				// BackButtonFragment always goes back through its activity, even inside such a
				// parent.
				if (!(d instanceof BackButtonFragment) && (d.getParentFragment() instanceof DialogFragment)) {
					((DialogFragment) d.getParentFragment()).dismiss();
					return;
				} else {
					((BaseActivity) d.getActivity()).forceOnBackPressed();
					return;
				}
			case 3:
				((BaseActivity) ((CancelButtonFragment) target).getActivity()).forceOnBackPressed();
				return;
			case 9:
				((DialogFragment) target).dismiss();
				return;
			case 10:
				AddToItineraryDialog addDialog = (AddToItineraryDialog) target;
				// The negative-click notification runs before dismiss, so whatever reacts to the
				// choice does so before the dialog goes away.
				BaseAlertDialogFragment.notifyNegativeClick(addDialog);
				addDialog.dismiss();
				return;
			case 11:
				((UserMessageDialog) target).dismiss();
				return;
			case 12:
				BaseDialogFragment upgradeDialog = (UpgradePopupFragment) target;
				// Same order as code 10: the default positive click is reported first, then the
				// popup closes.
				BaseAlertDialogFragment.notifyDefaultPositiveClick(upgradeDialog);
				upgradeDialog.dismiss();
				return;
			case 13:
				((SignUpValidateDialog) target).dismiss();
				return;
			case 14:
				((ZalvaLiaDialog) target).dismiss();
				return;
			case 15:
				((PoiCouponPagerFragment) target).onCloseClick();
				return;
			case 16:
				((PoiPagerFragment) target).onCloseClick();
				return;
			case 17:
				((SafetyGoogleFragment) target).onDismissClick();
				return;
			case 18:
				((JournalMainFragment) target).onCloseClick();
				return;
			case 19:
				((PoiBaseFragment) target).onCloseClick();
				return;
			case 20:
				GuideBrowserTipListFragment browserTipListFragment = (GuideBrowserTipListFragment) target;
				// Opens the map browser for the same subject id the tip list shows, with the
				// fragment's activity as the context.
				GuideBrowserMapActivity.start(browserTipListFragment.subjectId, browserTipListFragment.getActivity());
				return;
			case 21:
				VisitReorderDialog visitReorderDialog = (VisitReorderDialog) target;
				// If the toggle held as the second element of startingToggles is checked, the
				// reorder goes through the location permission flow. Otherwise refreshAction runs
				// at once on a new plain thread. Both paths first show the same please-wait
				// message.
				if (((ToggleButton) visitReorderDialog.startingToggles.second).isChecked()) {
					com.bumptech.glide.d_2.S(R.string.Please_wait_while_we_re_order_your_trip_itinerary, visitReorderDialog.getString(R.string.Cancel), visitReorderDialog.getString(R.string.Please_wait_while_we_re_order_your_trip_itinerary), visitReorderDialog);
					LocationPermissionFlow.requestStart(visitReorderDialog.locationHelper, visitReorderDialog);
					return;
				}
				com.bumptech.glide.d_2.S(R.string.Please_wait_while_we_re_order_your_trip_itinerary, visitReorderDialog.getString(R.string.Cancel), visitReorderDialog.getString(R.string.Please_wait_while_we_re_order_your_trip_itinerary), visitReorderDialog);
				new Thread(visitReorderDialog.refreshAction).start();
				return;
			case 22:
				VisitSwitchDialog visitSwitchDialog = (VisitSwitchDialog) target;
				// This only asks for confirmation. No deletion runs in this branch.
				com.bumptech.glide.d_2.Q(R.string.Do_you_want_to_delete_this_visit_from_your_trip__, visitSwitchDialog.getString(R.string.YES), visitSwitchDialog.getString(R.string.Cancel), visitSwitchDialog.getString(R.string.Do_you_want_to_delete_this_visit_from_your_trip__), null, "loading", true, true, visitSwitchDialog);
				return;
			case 23:
				VisitSwitchDialog visitSwitchDialog2 = (VisitSwitchDialog) ((GuideTask) target).owner;
				// The clicked view's id goes to the disk-thread task, which lets one listener of
				// this kind serve several buttons.
				int viewId = view.getId();
				TaskExecutor.runOnDiskThread(new VisitDbTask(visitSwitchDialog2, viewId, 0));
				return;
			case 24:
				AccommodationHolder accommodationHolder = (AccommodationHolder) target;
				AppUtils.startBounceAnimation(view);
				FensaRiaHandler fensaRiaHandler = accommodationHolder.listener;
				AccommodationItem accommodationItem = accommodationHolder.accommodation;
				int checkInDay = accommodationItem.checkInDay;
				int checkOutDay = accommodationItem.checkOutDay;
				int poiId = accommodationItem.poiId;
				int cityId = accommodationItem.cityId;
				int tripId = accommodationItem.tripId;
				// A blank city key is sent as "ghost_city", so the load task never receives a
				// blank key.
				String cityKey = AppUtils.isBlank(accommodationItem.cityKey) ? "ghost_city" : accommodationItem.cityKey;
				FensaRiaActivity fensaRiaActivity = fensaRiaHandler.activity;
				// If the handler's activity is unavailable, the click stops here and nothing is
				// queued.
				if (TripHelper.isFragmentActivityUnavailable(fensaRiaActivity)) {
					return;
				}
				// The item's fields are read here on the click thread and passed by value. The IO
				// task therefore works from these values rather than from the item.
				TaskExecutor.runOnIoThread(new FensaRiaLoadTask(fensaRiaActivity, cityKey, poiId, cityId, tripId, checkInDay, checkOutDay));
				return;
			case 25:
				HotelCardHolder hotelCardHolder = (HotelCardHolder) target;
				AppUtils.startBounceAnimation(view);
				if (hotelCardHolder.listener != null) {
					throw null;
				}
				return;
			case 26:
				FensaRiaHandler fensaRiaHandler2 = (FensaRiaHandler) target;
				AppUtils.startBounceAnimation(view);
				FensaRiaActivity fensaRiaActivity2 = fensaRiaHandler2.activity;
				// Same guard as code 24, followed by a GuideTask with code 5 on the IO executor.
				if (TripHelper.isFragmentActivityUnavailable(fensaRiaActivity2)) {
					return;
				}
				TaskExecutor.runOnIoThread(new GuideTask(fensaRiaActivity2, 5));
				return;
			case 27:
				// Uses the map fragment's child fragment manager, so the search dialog is attached
				// under that fragment rather than directly under the activity.
				SearchDialogFragment.showSearchDialog(true, ((CruiseNavigationMapFragment) target).getChildFragmentManager());
				return;
			case 28:
				((CreateDocumentDialog) target).dismiss();
				return;
			default:
				((DocumentDialog) target).dismiss();
				return;
		}
	}
}
