package app.guide.poi;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import agenda.AgendaFragment;

import app.agenda.AgendaListDialog;
import app.amenity.AmenityCovidListDialog;
import app.contact2.CreateContactDialog;
import app.contacts.ContactsListDialog;
import app.dialog.BaseAlertDialogFragment;
import app.dialog.GuideTask;
import app.dialog.LocationDialog;
import app.dispatch2.TaggedDelegate;
import app.dispatch6.TaskHolder;
import app.guide.browse.GuideBrowserFragment;
import app.guide.browser.SubjectListFragment;
import app.guide.itinerary.SwitchDayDialog;
import app.journal3.ShareJournalLinkDialog;
import app.location5.LocationPermissionFlow;
import app.map.subject.SubjectFilterFragment;
import app.map6.SkMapFragment;

import app.poi.search.PoiSearchFragment;
import app.prefs.UserPrefs;
import app.render.AsyncPageTask;
import app.route3.SkRouteFragment;
import app.summary.ItemState;
import app.summary.SummaryFragment;
import app.support.ActionTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.items.AddItemDialog;
import app.trip.util.TripUtils;
import app.ui.action2.MapFragmentBase;
import app.ui.createitinerary.CreateItineraryDialog;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivity;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.itinerary.suggested.FenvoLioActivity;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.view.journal.dialog.ShareItineraryLinkFragment;
import com.velbevik.weather.view.SwitchTemperatureUnitButton;
import com.zentatec.ngx.search.SKSearchResult;


import routing.RoutingMapFragment;


import ui.streetsearch.SearchResultViewHolder;
import ui.streetsearch.StreetSearchFragment;

import webdialog.LandingWebDialog;
import webdialog.PasswordChangeWebDialog;

/**
 * Shared click listener: kind picks one of many actions, and target is cast to the class that the
 * kind expects. A mismatched pair throws ClassCastException only when the click happens. Kinds 20
 * to 22, and any other kind not listed, reach the default branch, which casts to
 * ContactsListDialog. Long-running work is sent to the IO or disk threads through TaskExecutor
 * instead of running on the click thread.
 */
public final class ClickDispatcher implements View.OnClickListener {
	public final Object target;
	public final int kind;

	public ClickDispatcher(Object t, int k) {
		this.kind = k;
		this.target = t;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			
		case 0: {
			PoiDetailFragment frag = (PoiDetailFragment) target;
				// Loading opening hours runs on the IO thread, so the click returns at once.
				TaskExecutor.runOnIoThread(
				new PoiHoursLoader(frag));
			break;
		}
		case 1: {
			GuidePoiFragment frag = (GuidePoiFragment) target;
			var task = new StatusLoadTask(frag);
			TaskExecutor.runOnIoThread(task);
			break;
		}
		case 2: {
			RoutingMapFragment frag = (RoutingMapFragment) target;
			// With no selected annotation, the destination panel is hidden (8 is View.GONE)
			// instead of showing stale details.
			if (frag.selectedAnnotation == null) {
				frag.destinationInfoView.setVisibility(8);
			} else {
				frag.showAnnotationDetails();
			}
			break;
		}
		case 3:
			((AgendaFragment) target).dismiss();
			break;
		case 4:
			((AmenityCovidListDialog) target).dismiss();
			break;
		case 5: {
			var frag = (LandingWebDialog) target;
			SummaryFragment sf = (SummaryFragment) TripHelper.getViewModelForActivity(SummaryFragment.class, frag.getActivity());
			// Pushes ItemState(4, null, 0) to the SummaryFragment view model of the dialog's
			// activity.
			sf.setValue(new ItemState(4, null, 0));
			break;
		}
		case 6: {
			PasswordChangeWebDialog frag = (PasswordChangeWebDialog) target;
			// TaggedDelegate kind 7 receives the result of registering the push token.
			UserPrefs.registerPushToken(new TaggedDelegate(frag, 7), frag.getActivity());
			break;
		}
		case 7:
			((AgendaListDialog) target).dismiss();
			break;
		case 8: {
			WaitingButton btn = (WaitingButton) target;
			var src = btn.waitingTask;
			// Starts only when a waiting task exists, no task has started, and isEmpty2 is true.
			// The flag is set before scheduling, so later clicks start nothing.
			if (src != null && !btn.taskStarted && src.isEmpty2()) {
				btn.taskStarted = true;
				var task = new app.guide.task.GuideTask(btn, src, 24);
				TaskExecutor.runOnIoThread(task);
			}
			break;
		}
		case 9: {
			PoiSearchFragment fragment = (PoiSearchFragment) target;
			// Clears the query and runs an empty search. INVISIBLE hides the progress bar but
			// keeps its space in the layout.
			fragment.searchEditText.setText("");
				fragment.progressBar.setVisibility(View.INVISIBLE);
			fragment.scheduleSearch("");
			break;
		}
		case 10: {
			CreateItineraryDialog dlg = (CreateItineraryDialog) target;
			Context ctx = dlg.getContext();
			AnalyticsLogger2.logUserAction(ctx, "create itinerary");
			// The analytics event is logged before the GuideTask of kind 27 is queued.
			TaskExecutor.runOnIoThread(
				new GuideTask(dlg, 27));
			break;
		}
		case 11:
			((TaskHolder) target).setVisibilityAll(8);
			break;
		case 12:
			((SubjectListFragment) target).onDisplayAll();
			break;
		case 13: {
			SwitchDayDialog dlg = (SwitchDayDialog) target;
			// Passes the current day number as the key and the chosen day as the target.
			int key = dlg.itinerary.currentDayNumber;
			int day = dlg.selectedDay;
				TaskExecutor.runOnIoThread(
				new AsyncPageTask(key, dlg, day, 6));
			break;
		}
		case 14: {
			FenvoLioActivity activity = (FenvoLioActivity) target;
			activity.finishRefreshIfIdle();
			break;
		}
		case 15: {
			JournalViewFragment frag = (JournalViewFragment) target;
			ShareJournalLinkDialog.showDialog(frag.getChildFragmentManager());
			break;
		}
		case 16:
			((SkMapFragment) target).initMapContent();
			break;
		case 17: {
			SkRouteFragment frag = (SkRouteFragment) target;
			if (frag.annotation == null) {
				// No annotation hides the destination info view (8 is View.GONE); otherwise its
				// details are shown.
				frag.destinationInfo.setVisibility(8);
			} else {
				frag.showAnnotationDetails();
			}
			break;
		}
		case 18: {
			SearchResultViewHolder holder = (SearchResultViewHolder) target;
			StreetSearchFragment fragment = holder.fragment;
			SKSearchResult result = holder.result;
			// The result type decides which field is filled. Each of the three types tags its
			// field with the result, writes the result text and clears the results list. City and
			// street then move focus to the next field.
			SKSearchResult.SKSearchResultType type = result.b;
			if (type == SKSearchResult.SKSearchResultType.CITY) {
				fragment.cityEditText.setTag(result);
				AppUtils.setTextAndPost(fragment.cityEditText, result.c);
				AppUtils.focusAndShowKeyboard(fragment.streetEditText);
				fragment.resultsView.setAdapter(null);
			} else if (type == SKSearchResult.SKSearchResultType.STREET) {
				fragment.streetEditText.setTag(result);
				AppUtils.setTextAndPost(fragment.streetEditText, result.c);
				AppUtils.focusAndShowKeyboard(fragment.houseEditText);
				fragment.resultsView.setAdapter(null);
			} else if (type == SKSearchResult.SKSearchResultType.HOUSE_NUMBER) {
				fragment.houseEditText.setTag(result);
				AppUtils.setTextAndPost(fragment.houseEditText, result.c);
				fragment.resultsView.setAdapter(null);
			}
			// Runs for every result type, including types not matched above: all three input rows
			// become visible (0 is View.VISIBLE).
			fragment.streetLayout.setVisibility(0);
			fragment.cityLayout.setVisibility(0);
			fragment.houseLayout.setVisibility(0);
			// The clean-city button shows only once the city field holds a tagged result; after a
			// street or house pick it depends on an earlier city pick.
			fragment.cleanCityButton.setVisibility(fragment.cityEditText.getTag() == null ? 8 : 0);
			break;
		}
		case 19: {
			LocationDialog locDlg = (LocationDialog) target;
			// Starts the location permission flow with the dialog's own location helper.
			LocationPermissionFlow.requestStart(locDlg.locationHelper, locDlg);
			break;
		}
		case 23: {
			ShareItineraryLinkFragment fragment = (ShareItineraryLinkFragment) target;
			AnalyticsLogger.logShare(fragment.getContext(), -1, "itinerary");
			BaseActivity activity = (BaseActivity) fragment.getActivity();
			if (!TripHelper.isFragmentActivityUnavailable(activity)) {
				// The share action is queued only when the activity is still usable. The share is
				// logged before this check, and the parent dialog is dismissed after it, either
				// way.
				TaskExecutor.runOnDiskThread(new ActionTask(3, activity));
			}
			fragment.dismissParentDialog();
			break;
		}
		case 24: {
			FragmentManager fm = ((MapFragmentBase) target).getChildFragmentManager();
			// A new filter dialog is created for each click and shown under its class name as the
			// tag.
			SubjectFilterFragment dlg = new SubjectFilterFragment();
			dlg.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
			dlg.show(fm, SubjectFilterFragment.class.getName());
			break;
		}
		case 25:
			((AddItemDialog) target).dismiss();
			break;
		case 26: {
			CreateContactDialog dlg = (CreateContactDialog) target;
			// The negative-click notice goes out before the keyboard is hidden and the dialog
			// closes.
			BaseAlertDialogFragment.notifyNegativeClick(dlg);
			TripUtils.hideKeyboard(dlg.getActivity());
			dlg.dismiss();
			break;
		}
		case 27: {
			SwitchTemperatureUnitButton btn = (SwitchTemperatureUnitButton) target;
			// Flips the unit state, then repaints the texts so they follow the new state.
			boolean state = !btn.checked;
			btn.checked = state;
			btn.updateTextColors();
			break;
		}
		case 28: {
			FragmentActivity activity = ((GuideBrowserFragment) target).getActivity();
			// The map activity starts only when the hosting activity is still usable.
			if (!TripHelper.isActivityUnavailable(activity)) {
				app.navigation2.AppUtils.startActivityOfClass(activity, GuideBrowserMapActivity.class, true);
			}
			break;
		}
		default:
			((ContactsListDialog) target).dismiss();
			break;
		}
	}
}
