/*
 * Base activity that turns notification taps and notification dialogs into app actions. On create
 * it reads KEY_MODE from the launching intent and then shows a dialog, starts a trip download or
 * share, or posts a background task. The user's answer arrives in the positive, negative or
 * neutral button callbacks. These switch on the same dialog ids, cancel the originating
 * notification, and open a link, a point of interest, a stay or a route. For the two route-back
 * alerts, a positive answer stores the destination in routeToEndGeoPoint and starts a location
 * permission flow, and onLocationReceived pairs that destination with the current location in a
 * BackgroundTask. A broadcast receiver is registered in onResume and unregistered in onPause, both
 * only when canRegisterToUpdate allows it.
 */
package com.velbevik.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.AlertDialogFragment;
import app.dialog.BackgroundTask;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.receiver.NotificationBroadcastReceiver;
import com.velbevik.view.poi.BrowseResultPoiGeofenceActivity;

import app.support.TripHelper;

import receivers.NotificationReceiver;

import result.ActivityResultLauncherHolder;

import geo.GeoCoordinate;


import androidx.work.WorkInfo;
import app.waiting.ui.WaitingDialog;

import jl.GuideUtils;

import util.AppUtils;

import org.json.JSONObject;

import offline.OfflineRegion;

import app.task.TaskExecutor;
import app.stay.StayLoadTask;
import app.prefs.DispatchTask;
import app.prefs.UserPrefs;

import app.render.AsyncPageTask;
import review.UserReviewListDialog;
import app.feedback.PoiDialogFragment;
import app.dispatch7.SwitchObserver;
import app.notification.MemoryCheckCallback;
import app.location5.LocationPermissionFlow;
import handlers.RouteLocationCallback;

public abstract class BaseNotificationActivity extends BaseMainActivity {
	// **************************** field *************************
	private BroadcastReceiver	notificationBroadcastReceiver;
	private IntentFilter notificationIntentFilter;

	/**
	 * One flow per route-back alert: the travel flow serves the saved-location alert and the ship
	 * flow serves the ship alert. Both are created in onCreateValidate, and all three button
	 * callbacks pass both of them to LocationPermissionFlow's static helpers.
	 */
	private LocationPermissionFlow onNotificationRouteToTravelLocationWrapper;
	private LocationPermissionFlow onNotificationRouteToShipLocationWrapper;

	/**
	 * Destination of the pending route back. onPositiveBtnClick parses it from the alert's BCD_51
	 * extra before the flow starts, and onLocationReceived reads it as the first point.
	 */
	private GeoCoordinate				routeToEndGeoPoint;

	/**
	 * Launcher for the internal storage settings screen. It is made in setupActivityResult and
	 * used by the negative answer to dialog 57300, and its result goes to a MemoryCheckCallback.
	 */
	private ActivityResultLauncherHolder internalStorageActivityResult;

	// **************************** new or load *******************

  public BaseNotificationActivity() {
    notificationIntentFilter = new IntentFilter("ba3.com.globus.avalon.guides");
    notificationBroadcastReceiver = new NotificationReceiver(this, 5);
  }

	/**
	 * Keeps a waiting dialog in step with a work request. The dialog appears while the work is
	 * ENQUEUED and is removed once the state is finished (succeeded, failed or cancelled); other
	 * states such as RUNNING leave it as it is. Nothing happens for a null WorkInfo or while the
	 * activity is finishing.
	 */
	public void onCancelWorkChanged(WorkInfo resultData) {
		if (!isFinishing()) {
			if (resultData!=null) {
				WorkInfo.State workState = resultData.getState();
				if (workState == WorkInfo.State.ENQUEUED) {
					WaitingDialog.showDefaultDialog(BaseNotificationActivity.this);
				} else if (workState.isFinished()) {
					WaitingDialog.removeExistingDialog(BaseNotificationActivity.this);
				}
			}
		}
	}

	@Override
	public void onCreateValidate(final Bundle savedInstanceState) {
		// Notification intents are handled only when canRegisterToUpdate is true. A missing
		// KEY_MODE yields -1, which falls to the default case and does nothing.
		if (canRegisterToUpdate()) {
			final Intent intent = getIntent();
			if (intent!=null) {
				final int mode = intent.getIntExtra("KEY_MODE", -1);
				switch (mode) {
				case 58400: {
					// The payload comes from UserPrefs under the key named by the BCD_N_2 extra,
					// not from the intent itself. When both ids are positive they go to f_2.N; a
					// positive voyage id alone downloads or shares that trip in the traveler role.
					// A payload that is not valid JSON is dropped silently by the catch.
					final String payload = getPayloadFromIntent(intent);
					try {
						final JSONObject jsonPayload = new JSONObject(payload);
						final int transportId2 = AppUtils.parseIntOr(-1, jsonPayload.optString("transport_id"));
						final int voyageId = AppUtils.parseIntOr(-1, jsonPayload.optString("voyage_id"));
						if (voyageId>0&&transportId2>0) {
							f_2.N(voyageId, this, transportId2);
						} else if(voyageId>0){
							TripHelper.downloadOrShareTrip(voyageId, this, TripRole.ROLE_TRAVELER);
						}
					} catch (Exception error) {
					}
					break;
				}
				case 57700:
				case 57800: {
					// showNotificationDialog shows 57700 as a plain OK dialog and any other id as
					// the Later/Open dialog. The answers come back in the 57700 and 57800 cases of
					// the button callbacks.
					showNotificationDialog(mode, intent);
					break;
				}
				case 1122356:
				case 1122357: {
					// The cruise alerts (CruiseBroadcastReceiver) ask before the route back; the
					// answer comes under the alert's own text id with the alert's intent.
					final int alert = mode == 1122356 ? R.string.It_s_time_to_head_back_to_your_ship__ : R.string.It_s_time_to_head_back_to_your_saved_location__;
					AlertDialogFragment.showAlertWithIntent(alert, getString(R.string.Cancel), getString(R.string.Route), getString(alert), null, intent, getSupportFragmentManager());
					break;
				}
				case 112564: {
						// Shown under dialog id 57600 with the notification intent as data. Open
						// therefore lands in the 57600 case of onPositiveBtnClick and Cancel in
						// the 57600 case of onNegativeBtnClick; the message text is the body_key
						// extra.
						AlertDialogFragment.showAlertWithIntent(57600, getString(R.string.Cancel), getString(R.string.Open_verb), intent.getStringExtra("body_key"), null, intent, getSupportFragmentManager());
					break;
				}
				case 1125: {
					// The notification is cancelled after the check-in is handled, using the
					// NOTIFICATION_ID extra rather than the BCD_N_1 extra used elsewhere in this
					// class.
					handleFlightCheckIn(intent);
					AppUtils.cancelNotification(intent.getIntExtra("NOTIFICATION_ID", -1), getApplicationContext());
					break;
				}
				default: {
					break;
				}
				}
			}
		}

		// Dialogs shown by the switch are answered only after this method returns, so both flows
		// exist by the time a route-back alert is answered.
		setupActivityResult();
		onNotificationRouteToTravelLocationWrapper = new LocationPermissionFlow(82, 2460000, false, new RouteLocationCallback(this, 0), this);
		onNotificationRouteToShipLocationWrapper = new LocationPermissionFlow(92, 2460000, false, new RouteLocationCallback(this, 1), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		notificationBroadcastReceiver = null;

		notificationIntentFilter = null;
		
		// Each flow is released before its reference is dropped, and the result launcher is
		// cancelled, so no callback outlives the activity.
		LocationPermissionFlow.release(onNotificationRouteToTravelLocationWrapper);
		onNotificationRouteToTravelLocationWrapper = null;
		LocationPermissionFlow.release(onNotificationRouteToShipLocationWrapper);
		onNotificationRouteToShipLocationWrapper = null;

		TripHelper.cancelCallback(internalStorageActivityResult);
		internalStorageActivityResult = null;

		routeToEndGeoPoint = null;
	}

	@Override
	public void onDialogDismiss(int dialogId) {
	}

	@Override
	public void onLocationOutOfBound(final int dialogId, final Location location) {
	}

	@Override
	public void onLocationReceived(final int dialogId, final Location location) {
		// Only dialog ids 721 and 725 start a route. The current location becomes the second point
		// and the stored destination the first. The BackgroundTask goes to the IO thread only
		// while the activity can still host fragments.
		if (dialogId == 721||dialogId==725) {
			final GeoCoordinate secondPoint = new GeoCoordinate(location);
			final GeoCoordinate firstPoint = routeToEndGeoPoint;
			if (!TripHelper.isFragmentActivityUnavailable(this)) {
				TaskExecutor.runOnIoThread(new BackgroundTask(this, secondPoint, firstPoint, dialogId));
			}
		}
	}

	@Override
	public void onLocationWaitingEnd(final int dialogId) {
		if (dialogId == 721||dialogId==725) {
			// Closes the waiting dialog that onLocationWaitingStart opened for the same two ids.
			WaitingDialog.removeExistingDialog(this);
		}
	}

	@Override
	public void onLocationWaitingStart(final int dialogId) {
		if (dialogId == 721||dialogId==725) {
			WaitingDialog.showDialogForType(59600, this);
		}
	}

	@Override
	public void onNegativeBtnClick(final int dialogId, final String url, final Object data) {
		// Base handling runs first, then both location flows see the click through dispatchResult,
		// and only then the dialog-specific cases below.
		super.onNegativeBtnClick(dialogId, url, data);

		LocationPermissionFlow.dispatchResult(dialogId, this, onNotificationRouteToTravelLocationWrapper, onNotificationRouteToShipLocationWrapper);

		switch (dialogId) {
		case 57000: {
			// Builds the text handed to DispatchTask: the url plus a newline when url is not
			// blank, then the dialog id, "__" and OfflineRegion.clientId. For url "abc" this gives
			// "abc\n57000__" followed by the client id; a blank url gives "57000__" followed by
			// the client id.
			final StringBuilder message = new StringBuilder();
			message.append(AppUtils.isBlank(url) ? "" : (url + "\n")).append(dialogId).append("__");
			OfflineRegion.getInstance(getApplicationContext());
			final String finalMessage = message.append(OfflineRegion.clientId).toString();
			if (!TripHelper.isActivityUnavailable(this)) {
				TaskExecutor.runOnIoThread(new DispatchTask(this, finalMessage, 8));
			}
			break;
		}
		case 57300:
			// Opens the system internal storage settings through the launcher from
			// setupActivityResult, so MemoryCheckCallback hears when the user comes back.
			final ActivityResultLauncherHolder memoryCheckCallback = internalStorageActivityResult;
			final Intent intent = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
			TripHelper.launchIntentWithCallback(intent, memoryCheckCallback);
			break;
		case 57400:
			// Declining a retry after a failed download ends the activity with RESULT_CANCELED.
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case 57500:
		case 57600:
			if (data instanceof Intent) {
				final Intent intent2 = (Intent) data;
				// Dialogs 57500 and 57600 carry the notification intent as data. A BCD_N_1 id of 1
				// or more cancels that notification, so dismissing the dialog also clears it from
				// the tray.
				final int eventId = intent2.getIntExtra("BCD_N_1", -1);
				if (eventId >= 1) {
					AppUtils.cancelNotification(eventId, getApplicationContext());
				}
			}
			break;
		case 57700:
		case 57800: {
			final Context applicationContext = getApplicationContext();
			if (url != null && applicationContext != null) {
				// The notification id is the text before the first "###" in url, so "15###rest"
				// cancels notification 15. A parse result of -1 cancels nothing.
				final int notificationId = AppUtils.parseIntOr(-1, url.split("###")[0]);
				if (notificationId != -1) {
					AppUtils.cancelNotification(notificationId, applicationContext);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onNeutralBtnClick(final int dialogId, final String data2, final Object data) {
		// A neutral answer only records a skip on the location flows; no dialog-specific action
		// follows.
		LocationPermissionFlow.recordSkip(dialogId, this, onNotificationRouteToTravelLocationWrapper, onNotificationRouteToShipLocationWrapper);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (canRegisterToUpdate()) {
			try {
				// Mirrors the registration in onResume under the same condition. The catch keeps
				// onPause from failing when the receiver is not registered, since
				// unregisterReceiver throws for an unknown receiver.
				unregisterReceiver(notificationBroadcastReceiver);
			} catch (Exception ex) {
				;
			}
		}
	}

	@Override
	public void onPositiveBtnClick(final int dialogId, final String url, final Object data) {

		super.onPositiveBtnClick(dialogId, url, data);

		// Every positive answer passes through both location flows first, whatever the dialog id.
		LocationPermissionFlow.dispatchAny(dialogId, this, onNotificationRouteToTravelLocationWrapper, onNotificationRouteToShipLocationWrapper);

		Intent intent = null;
		int notificationId;
		switch (dialogId) {
		case 57300:
			onTryCheckMemorySpace();
			break;
		case 57400: {
			errorDuringDownloadingTryAgainClick();
			break;
		}
		case 57500:
			if (!AppUtils.isBlank(url)) {
				try {
					if (data instanceof Intent) {
						notificationId = ((Intent) data).getIntExtra("BCD_N_1", -1);
						if (notificationId > 0) {
							AppUtils.cancelNotification(notificationId, getApplicationContext());
						}
					}

					if (url.startsWith("mtrip://poi/")) {
						PoiDialogFragment.postPoiTask(61000, this, url);
					} else if (AppUtils.isValidHttpUrl(url)) {
						AppUtils.handleUrlClick(url, -1, true, false, false, false, this);
					}
				} catch (Exception error) {
				}
			}
			break;
		case 57600:
			if (data instanceof Intent) {
				final Intent intent3 = (Intent) data;
				final int eventId = intent3.getIntExtra("BCD_N_1", -1);
				if (eventId > 0) {
					AppUtils.cancelNotification(eventId, getApplicationContext());
				}
				// The dialog's intent wraps the intent to view under VIEW_INTENT. Its APP_NAME,
				// VOYAGE_ID, CURRENT_DEST_ID and DAY_NUMBER extras feed a StayLoadTask on the IO
				// thread. Without VIEW_INTENT only the notification is cancelled.
				intent = (Intent) intent3.getParcelableExtra("VIEW_INTENT");
				if (intent != null) {
					final String appName = intent.getStringExtra("APP_NAME");
					final int destId = intent.getIntExtra("CURRENT_DEST_ID", -1);
					final int voyageId = intent.getIntExtra("VOYAGE_ID", -1);
					final int dayNumber = intent.getIntExtra("DAY_NUMBER", -1);
					if (!TripHelper.isFragmentActivityUnavailable(this)) {
						TaskExecutor.runOnIoThread(new StayLoadTask(this, appName, voyageId, destId, dayNumber));
					}
				}
			}
			break;
		case 57700:
		case 57800:
			if (!AppUtils.isBlank(url)) {
				try {
          final Context applicationContext = getApplicationContext();
          if (url != null && applicationContext != null) {
            // As in the negative case, the notification id comes from the text before the first
            // "###".
            final int notificationId2 = AppUtils.parseIntOr(-1, url.split("###")[0]);
            if (notificationId2 != -1) {
              AppUtils.cancelNotification(notificationId2, applicationContext);
            }
          }

					// The whole url is then parsed as JSON. A non-blank nid is passed to
					// fetchUnreadMessages, and the url field is routed like case 57500. optString
					// returns "" for a missing key, so startsWith never sees null. A url that is
					// not valid JSON throws here, after the notification was already cancelled,
					// and the catch ends the case.
					final JSONObject jsonPayload = new JSONObject(url);
					final String messageId = jsonPayload.optString("nid");
					if (!AppUtils.isBlank(messageId)) {
						GuideUtils.fetchUnreadMessages(getApplicationContext(), messageId);
					}
					final String redirectUrl = jsonPayload.optString("url");
					if (redirectUrl.startsWith("mtrip://poi/")) {
						PoiDialogFragment.postPoiTask(61000, this, redirectUrl);
					} else {
						if (AppUtils.isValidHttpUrl(redirectUrl)) {
							AppUtils.handleUrlClick(redirectUrl, -1, true, false, false, false, this);
						}
					}
				} catch (Exception ex) {
				}
			}
			break;
		case 57900: {
			app.sync.AppUtils.scheduleBackgroundWork(true, this, new SwitchObserver(this, 10), getApplicationContext());
			break;
		}
		case R.string.We_want_to_hear_about_your_day___Please_rate_and_review_today_s_activities__: {
			// The review list opens with the top-toolbar theme, empty arguments, and the Class
			// toString as its fragment tag.
			final FragmentManager fm = getSupportFragmentManager();
			final UserReviewListDialog dialog = new UserReviewListDialog();
			dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.m_theme_top_toolbar_bottom_none);
			dialog.setArguments(new Bundle());
			dialog.show(fm, UserReviewListDialog.class.toString());
			break;
		}
		case R.string.It_s_time_to_head_back_to_your_saved_location__:
			if (data instanceof Intent) {
				intent = (Intent) data;
				// Both route-back cases cancel the notification, then set routeToEndGeoPoint from
				// BCD_51 before starting the flow, because onLocationReceived reads that field
				// once the flow delivers a location.
				final int notificationId3 = intent.getIntExtra("BCD_N_1", -1);
				if (notificationId3 > 0) {
					AppUtils.cancelNotification(notificationId3, getApplicationContext());
				}

				routeToEndGeoPoint = new GeoCoordinate(intent.getStringExtra("BCD_51"));
				LocationPermissionFlow.requestStart(onNotificationRouteToTravelLocationWrapper, this);
			}
			break;
		case R.string.It_s_time_to_head_back_to_your_ship__:
			if (data instanceof Intent) {
				intent = (Intent) data;
				final int notificationId4 = intent.getIntExtra("BCD_N_1", -1);
				if (notificationId4 > 0) {
					AppUtils.cancelNotification(notificationId4, getApplicationContext());
				}
				routeToEndGeoPoint = new GeoCoordinate(intent.getStringExtra("BCD_51"));
				LocationPermissionFlow.requestStart(onNotificationRouteToShipLocationWrapper, this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (canRegisterToUpdate()) {
      if (Build.VERSION.SDK_INT >= 33) {
        // 4 = Context.RECEIVER_NOT_EXPORTED
        registerReceiver(notificationBroadcastReceiver, notificationIntentFilter, 4);
      } else {
        registerReceiver(notificationBroadcastReceiver, notificationIntentFilter);
      }
			// While the has_message_nis flag is set, every resume sends an explicit broadcast to
			// NotificationBroadcastReceiver with the package name plus ".action.read" as action.
			if (UserPrefs.getInstance(getApplicationContext()).getBoolean("has_message_nis", false)) {
				final Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
				intent.setAction(getPackageName() + ".action.read");
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * BCD_N_2 holds a UserPrefs key, not the payload; the string stored under that key is
	 * returned.
	 */
	public final String getPayloadFromIntent(final Intent intent) {
		final UserPrefs userPrefs = UserPrefs.getInstance(getApplicationContext());
		final String payload = userPrefs.getStringValue(intent.getStringExtra("BCD_N_2"));
		return payload;
	}

	/**
	 * Routes a flight check-in by the payload's ids. If both are positive, fetchUnreadMessages
	 * gets "flight_check_in_" plus the transport id (for example "flight_check_in_42") and an
	 * AsyncPageTask runs on the IO thread. A positive voyage id alone downloads or shares the
	 * trip; otherwise the notification is shown as dialog 57700.
	 */
	public final void handleFlightCheckIn(Intent intent) {
		final String payload = getPayloadFromIntent(intent);
		final JSONObject jsonPayload = AppUtils.parseJsonObject(payload);
		final int transportId2 = AppUtils.parseIntOr(-1, jsonPayload.optString("transport_id"));
		final int voyageId = AppUtils.parseIntOr(-1, jsonPayload.optString("voyage_id"));
		if (voyageId>0&&transportId2>0) {
			final String messageId = "flight_check_in_" + transportId2;
			if (!AppUtils.isBlank(messageId)) {
				GuideUtils.fetchUnreadMessages(getApplicationContext(), messageId);
			}
			if (voyageId >= 1 && transportId2 >= 1) {
				TaskExecutor.runOnIoThread(new AsyncPageTask(transportId2, this, voyageId, 1));
			}
		} else if(voyageId>0){
			TripHelper.downloadOrShareTrip(voyageId, this, TripRole.ROLE_TRAVELER);
		} else {
			showNotificationDialog(57700, intent);
		}
	}

	/**
	 * Id 399 hands a geofence POI to BrowseResultPoiGeofenceActivity and closes this activity, and
	 * 57700 shows an OK-only alert. Any other id is passed to d_2.Q as dialog 57800 with Later and
	 * Open labels.
	 */
	public final void showNotificationDialog(final int notificationDialogId, final Intent anIntent) {
		if (notificationDialogId == 399) {
			final Intent intent = new Intent(this, BrowseResultPoiGeofenceActivity.class);
			// BCD_51 is split on "###" and its first three parts fill _id, ZSUBJECT_ZIDMTRIP and
			// ZSUBJECT_ZTYPE; "12###34###poi" gives 12, 34 and "poi". The launching intent goes
			// along as KY_PARENT_INTENT.
			final String[] payload = anIntent.getStringExtra("BCD_51").split("###");
			intent.putExtra("KEY_MODE", notificationDialogId);
			intent.putExtra("_id", AppUtils.toIntOrMinusOne(payload[0]));
			intent.putExtra("ZSUBJECT_ZIDMTRIP", AppUtils.toIntOrMinusOne(payload[1]));
			intent.putExtra("ZSUBJECT_ZTYPE", AppUtils.nonNullOr(payload[2], ""));
			intent.putExtra("KY_PARENT_INTENT", getIntent());
			startActivity(intent);
			finish();
		} else {
			// One tag per dialog and notification: id 57800 with BCD_N_1 7 gives "dialog57800_7",
			// and a missing BCD_N_1 gives "dialog57800_-1".
			final String dialogTag = "dialog" + notificationDialogId + "_" + anIntent.getIntExtra("BCD_N_1", -1);
			
			if (notificationDialogId == 57700) {
				final String positiveBtnText = getString(R.string.OK);
				final String body = anIntent.getStringExtra("BCD_2");
				final String payload = getPayloadFromIntent(anIntent);
				final FragmentManager fragmentManager = getSupportFragmentManager();
				AlertDialogFragment.showDialog(AlertDialogFragment.createArguments(notificationDialogId, null, null, null, positiveBtnText, body, payload, null, false, false, false), dialogTag, fragmentManager);
				
			} else {
				d_2.Q(57800, getString(R.string.Later), getString(R.string.Open_verb), anIntent.getStringExtra("BCD_2"), getPayloadFromIntent(anIntent), dialogTag, false, false, this);
			}
		}
	}

	/**
	 * Builds the launcher used by the negative answer to dialog 57300. It is called from
	 * onCreateValidate and cancelled in onDestroy.
	 */
	public void setupActivityResult() {
		final MemoryCheckCallback memoryCheckCallback = new MemoryCheckCallback(this);
		internalStorageActivityResult = TripHelper.createActivityResultLauncher(memoryCheckCallback, this);
	}
}
