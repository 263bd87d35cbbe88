/*
 * Runs one of about thirty small jobs for screens, dialogs, map fragments and workers, picked by
 * the integer kind. compute does the slow part (database queries and updates, network calls,
 * preferences) and returns a value. onStart prepares a few kinds beforehand, such as showing a
 * waiting dialog or reading a text field into arg. onResult applies the outcome to target, and
 * each of its cases casts result to the type that the same kind's compute returns. The three
 * fields are the only state shared across the three methods, and kind alone decides how target and
 * arg are cast.
 */
package app.jobs;

import accessibility.AccessibilityActionArgs;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.journal.listeners.JournalListLoader;
import app.parcel.BackgroundTask;
import app.guide2.GuideBrowserFragment;
import app.trip2.TripCarDialog;
import v1.ColorUtils;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velbevik.map.MapLibreIMap;
import com.velbevik.map.google.GoogleMtripMap;
import com.velbevik.receiver.UserReviewBroadcastReceiver;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.expense.workers.ExpenseWorker;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.itinerary.suggested.FenvoLioActivity;
import com.velbevik.view.itinerary.userreview.UserReviewActivity;
import com.velbevik.view.journal.GuideTripJournalTravelActivity;
import com.velbevik.view.poi.picture.PoiAlbumFragment;
import com.velbevik.view.travel.menu.floating.TaltaNixActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncJournalPictureWorker;
import com.velbevik.workers.app.SyncJournalWorker;
import com.velbevik.workers.travel.UserReviewWorker;
import app.config.ApiEndpoints;
import app.config.ImageUrls;
import guide.coupon.MultiCallback;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.diff.ContentDiffItem;
import app.guide.poi.ClickDispatcher;
import app.link.DocumentOpener;
import app.model4.GuideEntry;
import app.task.TaskExecutor;
import app.expense4.Expense;
import expense.list.ExpenseListDialog;
import expense.list.ReportDetails;
import app.favorite.FavoriteGuideFragment;
import app.util2.TripUtils;
import ui.gallery.PictureItem;
import map.poi2.RegionBounds;
import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.trip.model2.GroupInfo;
import guidesync.GuideSyncFragment;
import app.util.AppHelpers;
import app.map.camera.MapCameraUtils;
import journal.holder.InputDataBuilder;
import itinerary.VisitInfoData;
import app.guide.itinerary.VisitInfoPoiDialog;
import app.guide.itinerary.VisitRemoveClickListener;

import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.journal3.PublishJournalFragment;
import app.journal3.JournalSettingsFragment;
import app.journal3.ShareJournalLinkDialog;
import journal3.JournalDialogs;
import journal3.JournalFragment;
import app.map7.StateListener;
import app.map.poi.PoiMapFragment;
import app.ui.action2.MapFragmentBase;
import app.map9.MarkerInfo;
import app.guide.TaltaNixState;
import app.dispatch5.TaltaNixViewModel;
import app.poi2.GuideQueries;
import app.poi2.GuideSubjectItem;
import app.poi2.JournalQueries;
import app.poi2.PictureRecord;
import app.poi2.PointOfInterest2;
import app.poi2.TravelGroup;
import app.poi2.Trip;
import app.poi2.TalbeVo;
import app.poi2.TripJournal;
import app.network.ApiResponse;
import app.parcel.ListHolder;
import app.dialog.ObservableState;
import org.apache.commons.lang3.function.NoOpListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.helpers.k_2;
import app.prefs.UserPrefs;
import app.viewmodel2.MapRequest;
import app.viewmodel2.RequestViewModel;
import app.viewmodel2.RequestViewModelFactory;
import app.document.model.RoomItem;
import viewmodel2.SelectionState;
import viewmodel2.ViewModelHolder;
import ui.streetsearch.CitySearchLoader;
import ui.streetsearch.StreetSearchFragment;
import app.map.subject.SubjectFilterFragment;
import app.guide.browser.AllSubjectsFragment;
import app.guide.browser.SelectedSubjectsFragment;
import trip2.TripInfo;
import app.support.GuidePaths;
import app.support.TripHelper;
import tasks.SyncTask;
import app.util3.AnalyticsLogger;
import app.util3.AppSettings;
import util.AppUtils;
import app.util3.GeoUtils;
import app.util3.UserSessionManager;
import app.voyage.VoyageDao;
import app.waiting.ui.WaitingDialog;
import androidx.work.ExistingWorkPolicy;

import androidx.work.ListenableWorker;
public final class JobTask extends BackgroundTask
{
    /**
     * The object the job reports to: a fragment, activity, view model, worker, cluster manager,
     * intent or model object, depending on kind.
     */
    public final Object target;
    /**
     * Input of the job, such as a context, model object, view or completer. It is not final
     * because onStart fills it for kind 12.
     */
    public Object arg;
    /**
     * Selects the branch taken in compute, onStart and onResult. Kinds with no onResult case
     * finish after compute.
     */
    public final int kind;

    /**
     * Stores the three values. The parameter order here is arg first, then target.
     */
    public JobTask(Object arg, Object target, int kind)
    {
        super();
        this.kind = kind;
        this.arg = arg;
        this.target = target;
    }

    /**
     * Same as the first constructor but with target first. The boolean is not stored.
     */
    public JobTask(Object target, Object arg, boolean ignored, int kind)
    {
        super();
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Builds a kind 12 job. arg stays null here because onStart replaces it with the trip name
     * field's text before compute reads it.
     */
    public JobTask(PublishJournalFragment target)
    {
        super();
        this.kind = 12;
        this.target = target;
    }

    /**
     * Kinds 1, 2, 4 and 8 break out of the switch and reach the final return null. Any kind not
     * listed, such as 29, goes to the default branch, which logs out and returns TRUE.
     */
    @Override
	public final Object compute() {
		switch(this.kind) {
		case 0: {
			// The share flow needs a main journal with a positive share id; otherwise the result
			// is null and onResult only removes the waiting dialog.
			FragmentActivity activity = (FragmentActivity) arg;
			TripDatabase db = TripDatabase.getInstance(activity.getApplicationContext());
			final TripJournal mainJournal = TripJournal.loadMainJournal(false, db);
			final int idShare = mainJournal.shareId;
			if (idShare >= 1) {
				final Context context = db.context;
				// Where the PDF is saved: for share id 42 it is the graphics directory plus
				// "/journals/42.pdf".
				final String filePath = String.format(ImageUrls.US_LOCALE, "%s/journals/%d.pdf", GuidePaths.getInstance(context).getGraphicsDir(), idShare);
				String url = String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/journals/%d/pdf", "https", "api.example",
						UserSessionManager.getShareId(context), idShare);
				final ApiResponse response = k_2.j(url, AppHelpers.buildJsonHeaders(context), filePath, context);

				if (response.isSuccessCode()) {
					// On success the response carries the saved file's path, and a blank path is
					// treated like a failure.
					final String path = (String) response.data;
					if (AppUtils.isBlank(path) == false) {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						// The read permission lets the app that receives the share open the
						// content URI of the local PDF.
						i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						i.setType("application/pdf");
						i.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(new File(path), db.context));
						return i;
					}
				}
			}
			return null;
		}
		case 1: {
			AllSubjectsFragment fragment = (AllSubjectsFragment) this.target;
			// Picking a single subject switches off the show-all preference that kind 8 switches
			// on.
			UserPrefs.getInstance(fragment.getContext()).putBoolean("DISPLAY_ALL_PARAM", false);
			ContentDiffItem item = (ContentDiffItem) this.arg;
			// The new selection is the inverse of the item's current flag, so a selected item is
			// written as 0 and an unselected one as 1.
			final boolean selected = item.selected2 == false;
			fragment.getDatabase().executeSqlSafely(android.support.v4.media.a_2.p("update zsubject set ZISSELECTEDBYUSER=",
					selected ? 1 : 0, item.subjectId, " where zidmtrip="), null);
		}
		break;
		case 2: {

			final SelectedSubjectsFragment fragment = (SelectedSubjectsFragment) this.target;
			// Same work as kind 1, for the selected-subjects list.
			UserPrefs.getInstance(fragment.getContext()).putBoolean("DISPLAY_ALL_PARAM", false);
			final ContentDiffItem item = (ContentDiffItem) this.arg;
			final boolean selected = item.selected2 == false;
			fragment.getDatabase().executeSqlSafely(android.support.v4.media.a_2.p("update zsubject set ZISSELECTEDBYUSER=",
					selected ? 1 : 0, item.subjectId, " where zidmtrip="), null);

		}
		break;
		case 3: {
			Trip dao = (Trip) this.arg;
			final VisitInfoData data = new VisitInfoData();
			VisitInfoPoiDialog fragment = (VisitInfoPoiDialog) this.target;
			TripDatabase db = fragment.getDatabase();
			// poi may be null when the visit has no matching place, so every flag that reads it
			// checks for null first.
			PointOfInterest2 poi = PointOfInterest2.loadPoiBasic(fragment.visitId, db);
			// Rating needs all of these: a place, an unlocked booking, review activities on the
			// trip, and a reviewable place with a positive share id.
			final boolean canRate = poi != null && dao.isBookingLocked == false && dao.hasReviewActivities && poi.reviewable && poi.shareId > 0;
			data.poiName = (poi != null ? poi.name : "");
			data.isTemplate = dao.isTemplate;
			data.hasDirection = (poi != null && poi.hasLocation());
			if (fragment.canDeleteVisit) {
				// Editing is allowed when the voyage settings are missing
				final JSONObject settings = VoyageDao.loadVoyageSettings(db);
				data.canDelete = settings != null ? settings.optBoolean("user_can_edit_destination_itinerary") : true;
			} else {
				data.canDelete = false;
			}
			data.isAccommodation = poi != null && "accommodation".equalsIgnoreCase(poi.subjectType);
			data.canRate = canRate;
			data.hasReview = poi != null && poi.hasReview && poi.tripId > 0;
			if (data.isAccommodation) {
				// isAccommodation is only true when poi is non-null. && binds tighter than ||, so
				// the row shows for a reviewable place with share id above 0, or for any tripId
				// above 0. For example, reviewable false and tripId 5 still shows it.
				data.showRateRow = poi.reviewable && poi.shareId > 0 || poi.tripId > 0;
			} else {
				data.showRateRow = poi != null && poi.enabled;
			}
			return data;
		}
		case 4: {
			TripInfo info = (TripInfo) this.arg;
			// The share id is kept in preferences before the trip is loaded; onResult then opens
			// the itinerary.
			final int shareId = info.shareId;
			final FenvoLioActivity activity = (FenvoLioActivity) this.target;
			final TripDatabase db = TripDatabase.getInstance(activity.getApplicationContext());
			UserPrefs.getInstance(db.context).putInt(shareId, "TRIP_TEMPLATE_ID_SHARE");
			Trip.loadByShareId(shareId, db);
		}
		break;
		case 5: {
			// onResult passes this flag to the target StateListener.
			return AppSettings.loadFlag((Context) this.arg);
		}
		case 6: {
			Context context = (Context) this.arg;
			TripDatabase db = TripDatabase.getInstance(context);
			String geoJson = GuideQueries.getSelectedGuideSku(db);
			// The returned string becomes the street search fragment's countryCode in onResult.
			return TripHelper.resolveLocalizedPath(context, geoJson);
		}
		case 7: {
			// The nested switch dispatches on the state's key, and each key fixes the owner's
			// type. Whatever comes back is posted to the state's LiveData in onResult.
			switch (((ObservableState) this.target).key) {
			case 0: {
				return ((ListHolder) ((ObservableState) this.target).owner).execute(this.arg);
			}
			case 1: {
				final String filterColumn = (String) this.arg;
				final GuideBrowserFragment owner = (GuideBrowserFragment) ((ObservableState) this.target).owner;
				// Only city-area and municipality filters are regrouped; any other column returns
				// the owner's cursor as it is.
				if ("cityArea.name".equalsIgnoreCase(filterColumn) == false && "municipality".equalsIgnoreCase(filterColumn) == false) {
					final Cursor data = owner.getCursor();
					if (data != null) {
						try {
							// Rewinding to before the first row lets the consumer's first
							// moveToNext land on row 0 even if the cursor was already read.
							data.moveToPosition(-1);
						} catch (final Exception e) {
						}
					}
					return data;
				}
				final Cursor data = owner.getCursor();
				final DatabaseAccessor db = TripDatabase.getInstance(owner.getContext());
				final MatrixCursor groupPoiCursor = com.bumptech.glide.e_2.l();
				final boolean isTransit = AppSettings.getInstance(db.context).flagFromDevice;
				HashMap<String, PointOfInterest2> poiGroupsMap = new HashMap<String, PointOfInterest2>();
				try {
					while (data != null && data.moveToNext()) {
						// The group name comes from the city-area column or the municipality
						// column, matching filterColumn.
						String groupName = "cityArea.name".equalsIgnoreCase(filterColumn) ? com.bumptech.glide.g_2.L("ZCITYAREA_ZNAME", data)
								: com.bumptech.glide.g_2.L("ZA_ZMUNICIPALITY", data);
						if (AppUtils.isBlank(groupName)) {
							groupName = db.context.getString(R.string._none_);
						}

						// Each row gets a distinct negative id from its position: position 0 gives
						// -10 and position 3 gives -13.
						final int remoteId = -10 - data.getPosition();

						// One header row per group, added before its first item
						if (poiGroupsMap.containsKey(groupName) == false) {
							final PointOfInterest2 poiGroupAreaName = new PointOfInterest2();
							poiGroupAreaName.isCreated = true;
							poiGroupAreaName.name = groupName;
							poiGroupAreaName.localPoiId = remoteId;
							poiGroupAreaName.remoteId = remoteId;
							// The group name goes to the column the header reads for this grouping.
							if ("cityArea.name".equalsIgnoreCase(filterColumn)) {
								poiGroupAreaName.category2 = groupName;
							} else {
								poiGroupAreaName.municipality = groupName;
							}
							groupPoiCursor.addRow(poiGroupAreaName.toRowValues());
							poiGroupsMap.put(groupName, poiGroupAreaName);
						}

						final PointOfInterest2 item = PointOfInterest2.fromCursorForList(isTransit, false, true, data, db);
						item.remoteId = remoteId;
						if ("cityArea.name".equalsIgnoreCase(filterColumn)) {
							item.category2 = groupName;
						} else {
							item.municipality = groupName;
						}
						// The item's version holds its position in the source cursor.
						item.version = data.getPosition();

						groupPoiCursor.addRow(item.toRowValues());
					}
				} catch (final Exception e) {

				} finally {
					poiGroupsMap.clear();
					// The source cursor is closed here, so the owner must not read it again after
					// this job.
					AppUtils.closeCursor(data);
				}
				return groupPoiCursor;
			}
			case 2: {
				return null;
			}
			case 3: {
				return null;
			}

			case 4: {
				return null;
			}
			case 5: {
				// arg is the id of the place whose pictures are listed.
				Integer data = (Integer) this.arg;
				ArrayList<PictureItem> itemList = new ArrayList<PictureItem>();
				try {
					Cursor query = PictureRecord.queryPicturesForPoi(data, TripDatabase.getInstance(((PoiAlbumFragment) ((ObservableState) this.target).owner).getContext()), false);
					try {
						while (query != null && query.moveToNext()) {
							int id = com.bumptech.glide.g_2.H("_id", query);
							PictureItem item = new PictureItem(id, com.bumptech.glide.g_2.L("ZIMAGEFILENAME", query));
							// startOffset holds the picture's row id and endOffset its ZIDMTRIP
							// value.
							item.startOffset = id;
							item.endOffset = com.bumptech.glide.g_2.H("ZIDMTRIP", query);
							// Only user-created places carry a label, taken from ZURI; the others
							// get null.
							item.label = com.bumptech.glide.g_2.H("IS_USER_POI", query) == 1 ? com.bumptech.glide.g_2.L("ZURI", query) : null;
							itemList.add(item);
						}
					} catch (Throwable throwable) {
						try {
							query.close();
						} catch (Throwable throwable2) {
							throwable.addSuppressed(throwable2);
						}
						throw throwable;
					}
					if (query != null) {
						query.close();
					}
				} catch (final Exception e) {
				}

				return itemList;
			}
			case 6: {
				return null;
			}
			case 7: {
				return ((JournalListLoader) ((ObservableState) this.target).owner).queryItems(this.arg);
			}
			default: {
				return null;
			}
			}
		}
		case 8: {
			// Choosing a favourite guide turns on show-all and marks every subject as selected;
			// onResult then starts the guide with arg as the activity.
			FavoriteGuideFragment fragment = (FavoriteGuideFragment) this.target;
			UserPrefs.getInstance(fragment.getContext()).putBoolean("DISPLAY_ALL_PARAM", true);
			TripDatabase.getInstance(fragment.getContext()).executeSqlSafely("update zsubject set ZISSELECTEDBYUSER=1", null);
		}
		break;
		case 9: {
			final Context ctx = ((ExpenseListDialog) this.target).getContext();
			Expense obj = (Expense) this.arg;
			String url = String.format(ImageUrls.US_LOCALE, "%s://%s/%d/expenses/%d", "https", ApiEndpoints.GUIDES_PATH, obj.voyageId, obj.serverId);
			// The server delete comes first. If it fails the job returns FALSE and the local row
			// is kept.
			if (ApiResponse.isNonNullSuccess(k_2.h("DELETE", url, AppHelpers.buildJsonHeaders(ctx), "", true, ctx)) == false) {
				return Boolean.FALSE;
			}
			final DatabaseAccessor db = TripDatabase.getInstance(ctx);
			// The local row is removed by server id when it has one. If that delete reports
			// nothing removed, or the id is not positive, the local id is tried instead. TRUE is
			// returned even when no local row matched.
			if (obj.serverId > 0 && db.manager.deleteRows("ZEXPENSE", "zidmtrip=" + obj.serverId, null)) { return Boolean.TRUE; }
			if (AppUtils.isBlank(obj.localId) == false) {
				db.deleteWhere("ZEXPENSE", "ZLOCALID='" + obj.localId + "'");
			}
			return Boolean.TRUE;
		}
		case 10: {
			ReportDetails reportDetails = (ReportDetails) this.arg;
			// The report's fields are read into these request values as named here: rating as the
			// expense id, body as the email and email as the language.
			int expenseId = reportDetails.rating;
			final String email = reportDetails.body;
			final String language = reportDetails.email;
			final Context ctx = ((ExpenseListDialog) this.target).getContext();
			ApiResponse response = null;
			try {
				final String url = String.format(ImageUrls.US_LOCALE, "%s://%s/%d/expenses/send_to_email", "https", ApiEndpoints.GUIDES_PATH,
						Integer.valueOf(expenseId));
				final JSONObject obj = new JSONObject();
				obj.put("email", email);
				obj.put("language", language);
				response = k_2.i("POST", url, AppHelpers.buildJsonHeaders(ctx), obj, true, ctx);
			} catch (final Throwable e) {
			}
			return response;
		}
		case 11: {
			final String id = (String) this.arg;
			// There is no kind 11 case in onResult, so the rename finishes silently.
			TripJournal.renameMainJournal(id, ((JournalSettingsFragment) this.target).getDatabase());
			return null;
		}

		case 12: {
			final String id = (String) this.arg;
			// onResult reads this return value as a Boolean and does nothing when it is null.
			return TripJournal.renameMainJournal(id, ((PublishJournalFragment) this.target).getDatabase());
		}

		case 13: {
			TripDatabase db = TripDatabase.getInstance(((MapFragmentBase) this.target).getContext());
			final boolean gps = GuideSubjectItem.hasSelectedScreenItem(db);
			// The filter button is hidden when this is true: either no screen item is selected, or
			// a guide is selected.
			return gps == false || GuideQueries.hasSelectedGuide(db);
		}

		case 14: {
			// The markers replace the cluster manager's items in onResult, on the main thread,
			// because the manager reads the map camera when it groups them again.
			return null;
		}

		case 15: {
			TripDatabase db = TripDatabase.getInstance(((AbstractGoogleMapFragment) this.target).getContext());
			// True when a guide is selected; onResult then frames a fixed-size box around the
			// region's centre instead of the whole region.
			return GuideQueries.hasSelectedGuide(db);
		}
		case 16: {
			final Context context = (Context) this.arg;
			// Group info from the database is returned as loaded. Only when it is missing is a
			// state built from the stored header pictures, the current group and the stored menu
			// items.
			TaltaNixState state = DatabaseAccessor.loadVoyageGroupInfo(TripDatabase.getInstance(context));
			if (state == null) {
				state = new TaltaNixState();
				String imagesStr = UserPrefs.getInstance(context).getString("KEY_LOGIN_MOBILE_HEADER_PICTURES", "");
				// A blank value or an empty JSON array both mean there are no pictures.
				if (AppUtils.isBlank(imagesStr) == false && "[]".equalsIgnoreCase(imagesStr) == false) {
					try {
					state.loadImages(new JSONArray(imagesStr));
					} catch (JSONException e) {
						// Unparseable pictures are left out, like a blank preference.
					}
				}
				state.travelGroup = TravelGroup.loadCurrentGroup(TripDatabase.getInstance(context));
				String actionItems = UserPrefs.getInstance(context).getString("KEY_MENU_ITEMS", "");
				if (AppUtils.isBlank(actionItems) == false && "[]".equalsIgnoreCase(actionItems) == false) {
					// -1 stands for no current travel group in the contact-flag query.
					int groupId = state.travelGroup == null ? -1 : state.travelGroup.groupId;
					final boolean[] emergencyItem = VoyageDao.queryGroupContactFlags(groupId, TripDatabase.getInstance(context));
					// Only the second flag of the query result is used, as the chat flag.
					final boolean hasChat = emergencyItem[1];
					boolean hasMessage = false;
					if (state.travelGroup == null == false && AppUtils.isBlank(state.travelGroup.contacts) == false) {
						try {
							final JSONObject contactData = new JSONObject(state.travelGroup.contacts);
							// Messaging counts as available when the group's contacts JSON has at
							// least one of these keys; a contacts string that cannot be parsed
							// counts as none.
							if (!contactData.has("email") && !contactData.has("website") && !contactData.has("whatsapp") &&
									!contactData.has("zendesk_chat") && !contactData.has("zendesk_chat_account") && !contactData.has("sms") &&
									!contactData.has("messenger") && !contactData.has("phone") && !contactData.has("messenger")) {
								hasMessage = false;
							} else {
								hasMessage = true;
							}
						} catch (JSONException e) {
							hasMessage = false;
						}
					}
					// These action flags are fixed for this state; only hasChat and hasMessage
					// come from data.
					final boolean hasSearchItem = false;
					final boolean hasDashboardItem = true;
					final boolean hasEmergencyGroup = false;
					final boolean hasSupportContact = false;
					final boolean hasItineraryItem = false;
					try {
					state.buildActions(hasItineraryItem, hasChat, hasMessage, hasSupportContact, hasDashboardItem, hasEmergencyGroup, hasSearchItem,
							new JSONArray(actionItems), false, (Context) this.arg);
					} catch (JSONException e) {
						// Unparseable menu items build no actions, like a blank preference.
					}

				}
			}
			return state;
		}

		case 17: {
			// The request's text becomes the main journal. onResult then opens the journal travel
			// screen if the activity is still usable.
			TripJournal.setMainJournal(((MapRequest) this.arg).text, ((TaltaNixActivity) this.target).getDb());
			return null;
		}

		case 18: {
			final long start1 = System.currentTimeMillis();
			// Any exception from the worker becomes a failure result. The timing call is given the
			// start time, and the result then completes the completer in onResult.
			final BaseWorker worker = (BaseWorker) this.target;
			ListenableWorker.Result workResult;
			try {
				workResult = worker.doWork();
			} catch (final Exception e) {
				workResult = ListenableWorker.Result.failure();
			}
			BaseWorker.ensureMinimumDuration(start1);
			return workResult;
		}

		case 19: {
			final TripDatabase db = TripDatabase.getInstance((Context) this.arg);
			// No review prompt is raised for a locked voyage or for a group without review
			// activities.
			if (VoyageDao.isVoyageLocked(true, db)) { return Boolean.FALSE; }
			final GroupInfo info = TravelGroup.loadCurrentGroup(db);
			if (info == null || info.hasReviewActivities == false) { return Boolean.FALSE; }
			final LocalDateTime[] dates = VoyageDao.loadMainTripDates(db);
			boolean hasPoi = false;
			// The query runs only while now falls inside the main trip's start and end dates, both
			// ends included.
			if (dates != null && app.dispatch3.AppUtils.isWithinInclusive(app.dispatch3.AppUtils.nowLocalUtc(), dates[0], dates[1])) {
				try {
					// First reviewable place of the main trip without a user review yet
					final Cursor c = db.rawQuery2(" select ZPOI.Z_PK  FROM  ZTI_TRIPROLE_RELATION " +
							" left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
							" left join ztrip on ztrip.zidshare=zvoyage.zmaintrip " +
							" left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID" +
							" left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK " +
							" left join zpoi on zpoi.zidshare=zvisit.zpoiidshare and zpoi.zidmtrip=zvisit.zpoi  and zpoi.ZIDLOCAL=zvisit.ZPOIIDLOCAL " +
							AppHelpers.buildUserReviewJoin(db.context) +
							" where  ZTI_TRIPROLE_RELATION.zismain=1  and ZPOI.zreviewable=1 and ifnull(ZUSERREVIEW.ztext,'')==''  and ifnull(ZUSERREVIEW.zidshare,0)<=0 limit 1 ",
							null);
					// found becomes false when the query gives no cursor, no row, or a
					// non-positive id; any exception leaves hasPoi false.
					boolean found = true;
					if (c != null) {
						try {
							if (!c.moveToFirst() || c.getInt(0) <= 0) {
								found = false;
							}
						} catch (Throwable throwable) {
							try {
								c.close();
							} catch (Throwable throwable2) {
								throwable.addSuppressed(throwable2);
							}
							throw throwable;
						}
					} else {
						found = false;
					}
					if (c != null) {
						c.close();
					}
					hasPoi = found;
				} catch (final Exception e) {
				}
			}
			return hasPoi;
		}

		case 20: {
			final long start = System.currentTimeMillis();
			// Same pattern as kind 18, for the journal picture sync.
			final SyncJournalPictureWorker worker3 = (SyncJournalPictureWorker) this.target;
			ListenableWorker.Result syncResult;
			try {
				syncResult = SyncJournalPictureWorker.syncJournalPictures(worker3);
			} catch (final Exception e) {
				syncResult = ListenableWorker.Result.failure();
			}
			BaseWorker.ensureMinimumDuration(start);
			return syncResult;
		}

		case 21: {
			final long start2 = System.currentTimeMillis();
			// Same pattern as kind 18, for the journal sync worker.
			final SyncJournalWorker worker2 = (SyncJournalWorker) this.target;
			ListenableWorker.Result syncResult2;
			try {
				syncResult2 = worker2.doWork();
			} catch (final Exception e) {
				syncResult2 = ListenableWorker.Result.failure();
			}
			BaseWorker.ensureMinimumDuration(start2);
			return syncResult2;
		}
		case 22: {
			final String itemId = (String) this.arg;
			final TripDatabase base = TripDatabase.getInstance(((JournalDialogs) this.target).fragment.getContext());
			final GuideEntry item = JournalQueries.getEntryById(itemId, base);
			// The entry's picture file is deleted before the row is marked removed, so the file
			// goes even if the update matches no row.
			if (item != null) {
				final String image = item.picture;
				JournalQueries.deleteImageFile(base.context, image);
			}
			ContentValues values = new ContentValues();
			values.put("zremoved", "1");
			values.put("ZUPDATEDAT", Long.valueOf(app.dispatch3.AppUtils.currentEpochSeconds()));
			// The entry is soft-deleted with a fresh update time so a later sync can see the
			// change.
			final int i = base.updateRows("ZJOURNALENTRY", " ZJOURNALENTRY.zidlocal=? ", values, new String[]{ itemId });
			if (i > 0) {
				// Removed entries that were never shared (ZIDSHARE = -1) have nothing to sync, so
				// they are deleted outright. This runs only when the update changed at least one
				// row.
				base.manager.deleteRows("ZJOURNALENTRY", "ZIDSHARE=-1 and zremoved=1", null);
			}
			return Boolean.TRUE;
		}

		case 23: {
			final Uri uri = (Uri) this.arg;
			JournalFragment fragment = ((JournalFragment) this.target);
			// Returns null if the fragment is gone; onResult still hands that null to
			// handleImportResult.
			if (TripHelper.isFragmentUnavailable(fragment)) { return null; }
			final TripDatabase db = TripDatabase.getInstance(fragment.getContext());
			// The imported media becomes an entry in the main journal.
			final String mainJournalId = TripJournal.loadMainJournal(true, db).localId;
			final GuideEntry entry = new GuideEntry(uri, 1, mainJournalId, fragment.getActivity());
			return JournalQueries.importMedia(entry, uri, false, false, fragment.getActivity());
		}

		case 24: {
			TripDatabase db = TripDatabase.getInstance(((PoiMapFragment) this.target).getContext());
			// Same check as kind 15, for the MapLibre-based map fragment.
			return GuideQueries.hasSelectedGuide(db);
		}

		case 25: {
			RoomItem data = (RoomItem) this.arg;
			int itemId = data.id;
			boolean itemState = data.hasBenefits;
			DatabaseAccessor base = ((SubjectFilterFragment) this.target).getDatabase();
			// A negative id skips the update.
			if (itemId >= 0) {
				ContentValues values = new ContentValues();
				// The stored flag is the inverse of hasBenefits: true writes "0" and false writes
				// "1". Only the item in the subject configuration of the selected guide changes.
				values.put("ZSHOW_ON_MAP", !itemState ? "1" : "0");
				base.updateRows("ZSUBJECTCONFITEM", "ZSUBJECT=" + itemId +
						" AND zsubjectconf=(select zsubjectconf from zguide WHERE  zisselected=1 limit 1) ", values, null);
			}
			return null;
		}
		case 26: {
			final DatabaseAccessor base3 = ((GuideSyncFragment) this.target).getDatabase();
			final Trip trip2 = Trip.getCurrent(true, base3);
			final String newName = (String) this.arg;
			// The rename is skipped when the name differs only in letter case. onResult starts the
			// sync either way.
			if (newName.equalsIgnoreCase(trip2.name) == false) {
				trip2.name = newName;
				final int pk = trip2.primaryKey;
				final int shareId2 = trip2.shareId;
				ContentValues values2 = new ContentValues();
				try {
					values2.put("ZNAME", newName);
					values2.put("ZUPDATEDAT", Long.valueOf(app.dispatch3.AppUtils.currentEpochSeconds()));
					// The update tries the primary key first, then the share id, and inserts a row
					// when the trip exists under neither.
					if (Trip.existsByPk(pk, base3)) {
						base3.updateRows("ZTRIP", "Z_PK=" + pk, values2, null);
					} else if (Trip.existsByShareId(shareId2, base3)) {
						base3.updateRows("ZTRIP", "ZIDSHARE=" + shareId2, values2, null);
					} else {
						base3.insertRow("ZTRIP", values2);
					}
					// The shared current Trip is renamed as well, so screens that read it see the
					// new name without reloading.
					final Trip trip3 = Trip.current;
					if (trip3 != null) {
						trip3.name = newName;
					}
				} catch (final Throwable t) {
				} finally {
					values2.clear();
				}
			}
			return null;
		}

		case 27: {
			TripDatabase db2 = ((TripCarDialog) this.target).getDatabase();
			return VoyageDao.hasCarServiceUber(db2);
		}

		case 28: {
			TalbeVo document = (TalbeVo) this.target;
			final int id = document.id;
			// Negative ids go to a "tmp" folder: id -3 with title "docs" and cacheKey "a.pdf"
			// gives "docs/tmp/a.pdf", and id 7 gives "docs/a.pdf".
			String resource = id < 0
					? document.title + "/tmp/" + document.cacheKey
					: document.title + "/" + document.cacheKey;

			return TripUtils.resolveFileAction(id, document.url, resource, false, false, TripHelper.getContextOf((LifecycleOwner) this.arg));
		}

		default:
			// This branch serves every kind not listed above, such as 29, whose onResult then
			// unsubscribes from messaging and starts the sync.
			UserPrefs.logout((Context) this.arg);
			return Boolean.TRUE;
		}

		return null;
	}

	@Override
	public void onStart() {
		// Only kinds 0, 12, 23 and 28 prepare anything; each waiting dialog shown here is removed
		// again in that kind's onResult.
		switch(this.kind) {
		case 0: {
			final FragmentActivity activity = (FragmentActivity) this.arg;
			if (TripHelper.isFragmentActivityUnavailable(activity) == false) {
				// The dialog is shown only while the activity is usable; onResult checks the same
				// condition before removing it.
				WaitingDialog.showDialogForType(56300, activity);
			}
			break;
		}
		case 12:
			// The name is read here because compute for kind 12 expects arg to hold it.
			this.arg = ((PublishJournalFragment) this.target).tripNameField.getTextAsString();
			break;

		case 23: {
			// The spinner shows while media is imported.
			SwipeRefreshLayout swipeRefreshLayout = ((JournalFragment) this.target).swipeRefresh;
			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setRefreshing(true);
			}
			break;
		}

		case 28:
			WaitingDialog.showDialog(56500, (LifecycleOwner) this.arg);
			break;
		}
	}

	@Override
	public void onResult(Object result) {
		switch(this.kind) {
		// A null intent only removes the waiting dialog, and the share dialog stays open.
		case 0: {
			final Intent intent = (Intent) result;
			final FragmentActivity activity = (FragmentActivity) this.arg;
			if (TripHelper.isFragmentActivityUnavailable(activity) == false) {
				WaitingDialog.removeExistingDialog(activity);
				if (intent != null) {
					AccessibilityActionArgs.launchIntent(intent, activity);
					// For kind 0 the target wraps the share link dialog, which is dismissed only
					// after the share intent has been launched.
					final ShareJournalLinkDialog fragment = (ShareJournalLinkDialog) ((MultiCallback) this.target).target;
					fragment.dismiss();
				}
			}
		}
		break;
		case 1: {
			final AllSubjectsFragment fragment = (AllSubjectsFragment) this.target;
			if (TripHelper.isFragmentUnavailable(fragment) == false) {
				// The parent browser re-sorts before this list reloads its data.
				if (fragment.getParentFragment() instanceof GuideBrowserFragment) {
					((GuideBrowserFragment) fragment.getParentFragment()).refreshSort();
				} else {
					fragment.getActivity();
				}
				fragment.reloadData();
			}
		}
		break;

		case 2: {
			final SelectedSubjectsFragment fragment = (SelectedSubjectsFragment) this.target;
			if (TripHelper.isFragmentUnavailable(fragment) == false) {
				// Unlike kind 1, this list does not reload its own data here.
				if (fragment.getParentFragment() instanceof app.guide.browse.GuideBrowserFragment) {
					((app.guide.browse.GuideBrowserFragment) fragment.getParentFragment()).refreshSort();
				} else {
					fragment.getActivity();
				}
			}
		}
		break;

		case 3: {
			final VisitInfoData data = (VisitInfoData) result;
			final VisitInfoPoiDialog fragment = (VisitInfoPoiDialog) this.target;
			// A null result or a gone fragment leaves the dialog as it is.
			if (data == null || TripHelper.isFragmentUnavailable(fragment)) { return; }
			final View view = fragment.getView();

			TextView poiNameTV = (TextView) view.findViewById(R.id.poiNameTV);
			poiNameTV.setText(data.poiName);
			final int colorGrey = ColorUtils.getColor(fragment.getContext(), R.color.ultraLightGreyColor);
			// Without a location, the direction row gets no click listener and its icon and label
			// turn light grey.
			if (data.hasDirection) {
				view.findViewById(R.id.directionRow).setOnClickListener(new VisitRemoveClickListener(this, 0));
			} else {
				((TextView) view.findViewById(R.id.iconDirection)).setTextColor(colorGrey);
				((TextView) view.findViewById(R.id.iconDirectionTV)).setTextColor(colorGrey);
			}
			// The delete row is hidden for accommodation, when deleting is not allowed, and for
			// template trips. Otherwise it gets the delete listener.
			if (data.canDelete && data.isAccommodation == false) {
				if (data.isTemplate) {
					view.findViewById(R.id.deleteRow).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.deleteRow).setOnClickListener(new VisitRemoveClickListener(this, 1));
				}
			} else {
				view.findViewById(R.id.deleteRow).setVisibility(View.GONE);
			}

			fragment.rateItRow.setVisibility(data.showRateRow ? View.VISIBLE : View.GONE);
			fragment.rateItEnabled = data.canRate;
			if (data.showRateRow) {
				// The label depends on whether the place already has a review.
				fragment.rateItTextView.setText(data.hasReview ? R.string.Rate_it : R.string.Rate_the_place);
			}
		}
		break;

		case 4: {
			final Activity activity = (FenvoLioActivity) this.target;
			// A finishing activity does not open the itinerary.
			if (activity.isFinishing()) { return; }
			app.navigation2.AppUtils.openItinerary(activity, false);
			break;
		}

		case 5:
			((StateListener) this.target).onStateChanged(AppUtils.unboxBoolean((Boolean) result));
			break;

		case 6: {
			StreetSearchFragment fragment = (StreetSearchFragment) this.target;
			fragment.countryCode = (String) result;
			if (fragment.emptyQuery == false) {
				// The city search runs on the disk thread only when the query is not empty.
				TaskExecutor.runOnDiskThread(new CitySearchLoader(fragment));
			}
		}
		break;

		case 7: {
			((ObservableState) this.target).liveData.setValue(result);
			((ObservableState) this.target).pending = true;
			((ObservableState) this.target).data = this.arg;
			((ObservableState) this.target).dirty = true;
		}
		break;

		case 8: {
			final FavoriteGuideFragment fragment = (FavoriteGuideFragment) this.target;
			if (TripHelper.isFragmentUnavailable(fragment) == false) {
				// arg must be the activity that hosts the guide.
				GuideActivity.startGuide((Activity) this.arg);
			}
			break;
		}

		case 9: {
			final Boolean wasDeleted = (Boolean) result;
			final ExpenseListDialog fragment = (ExpenseListDialog) this.target;
			// A null result or a gone fragment ends here. After a successful delete, either the
			// expense work is enqueued with REPLACE, replacing any pending run, or the refresh
			// spinner is stopped. A failed delete re-sorts the list.
			if (TripHelper.isFragmentUnavailable(fragment) || wasDeleted == null == true) { return; }
			if (wasDeleted) {
				if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment)) {
					ExpenseWorker.enqueueExpenseWork(ExistingWorkPolicy.REPLACE, fragment.getViewLifecycleOwner(), fragment.workerObserver, fragment.getContext());
				} else {
					((SwipeRefreshLayout) fragment.binding.swipeRefreshLayout).setRefreshing(false);
				}
			} else {
				fragment.applySortOrder();
			}
			break;
		}

		case 10: {
			final ApiResponse response = (ApiResponse) result;
			final ExpenseListDialog fragment = (ExpenseListDialog) this.target;
			if (TripHelper.isFragmentUnavailable(fragment)) { return; }
			// Null and non-success responses both show the error message, and the send button
			// stops loading in every case.
			if (response == null || response.isSuccessCode() == false) {
				AccessibilityActionArgs.showSnackbar((CoordinatorLayout) fragment.binding.feedbackMessageCL, R.string.There_was_an_error_while_sending_your_expense_report);
			} else {
				AccessibilityActionArgs.showSnackbar((CoordinatorLayout) fragment.binding.feedbackMessageCL, R.string.The_expense_report_has_been_sent);
			}
			((WaitingButton) fragment.binding.waitingSendBtn).hideLoading();
		}
		break;

		case 12: {
			final Boolean id = (Boolean) result;
			final PublishJournalFragment fragment = (PublishJournalFragment) this.target;
			// A null result or a gone fragment ends here. Otherwise a request of type 5 is posted
			// to the shared view model, the publish event is logged and the dialog closes.
			if (TripHelper.isFragmentUnavailable(fragment) || id == null == true) { return; }
			if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment)) {
				RequestViewModelFactory factory = (RequestViewModelFactory) TripHelper.getViewModelForActivity(RequestViewModelFactory.class, fragment.getActivity());
				RequestViewModel viewModel = (RequestViewModel) factory.getLiveData(false);
				final MapRequest request = new MapRequest(5);
				app.dispatch3.AppUtils.currentEpochSeconds();
				viewModel.update(request);
				final Bundle params = new Bundle();
				params.putString("item_category", "journal");
				AnalyticsLogger.logEvent2(fragment.getContext(), "publish_item", params);
				fragment.dismiss();
			}
		}
		break;

		case 13: {
			Boolean filterByGuideItem = (Boolean) result;
			View filterButton = (View) this.arg;
			MapFragmentBase fragment = (MapFragmentBase) this.target;
			if (filterByGuideItem == null || TripHelper.isFragmentUnavailable(fragment)) { return; }
			// Hidden when compute returned true; otherwise it is shown and wired to open the
			// filter through ClickDispatcher with code 24.
			if (filterByGuideItem) {
				filterButton.setVisibility(View.GONE);
			} else {
				filterButton.setVisibility(View.VISIBLE);
				filterButton.setOnClickListener(new ClickDispatcher(fragment, 24));
			}
			break;
		}

		case 14: {
			final net.sharewire.googlemapsclustering.ClusterManager manager = (net.sharewire.googlemapsclustering.ClusterManager) this.target;
			// Markers from earlier runs are dropped: the new list replaces them and is grouped
			// for the current camera.
			manager.a((List<MarkerInfo>) this.arg);
		}
		break;

		case 15: {
			final Boolean showTitle = (Boolean) result;
			final RegionBounds region = (RegionBounds) this.arg;
			AbstractGoogleMapFragment fragment2 = (AbstractGoogleMapFragment) this.target;
			if (TripHelper.isFragmentUnavailable(fragment2) == false) {
				// When a guide is selected the camera frames a fixed-size box around the region's
				// centre; otherwise it frames the whole region.
				LatLngBounds boundsLatLng = AppUtils.unboxBoolean(showTitle) ? GeoUtils.createBounds(region.centerPoint(), 321.868)
												.toLatLngBounds() : region.toLatLngBounds();

				MapHelper.moveCamera(false, AppUtils.unboxBoolean(showTitle), boundsLatLng, -1.0F, (GoogleMtripMap) fragment2.mapView);
			}
			break;
		}

		case 16:
			TaltaNixState state = (TaltaNixState) result;
			((TaltaNixViewModel) this.target).post(state);
			break;

		case 17: {
			final TaltaNixActivity activity3 = (TaltaNixActivity) this.target;
			// The activity is checked twice before the journal travel screen is started.
			if (TripHelper.isFragmentActivityUnavailable(activity3) == false) {
				final int defaultValue = GuideTripJournalTravelActivity.DEFAULT_VALUE;
				if (TripHelper.isActivityUnavailable(activity3) == false) {
					app.navigation2.AppUtils.startActivityOfClass(activity3, GuideTripJournalTravelActivity.class, false);
				}
			}
			break;
		}

		case 18: {
			final ListenableWorker.Result res2 = (ListenableWorker.Result) result;
			final CallbackToFutureAdapter.Completer res = (CallbackToFutureAdapter.Completer) this.arg;
			// The completer is set to cancelled if the worker stopped while the job ran; otherwise
			// it receives the worker's result.
			if (((BaseWorker) this.target).isRunning() == false) {
				res.setCancelled();
			} else {
				res.set(res2);
			}
			break;
		}

		case 19: {
			final Context context2 = (Context) this.arg;
			final Boolean hasPlaces = (Boolean) result;
			// The notification is posted only when compute found a place to review. Tapping it, or
			// its rate action, opens the review screen through a back-stack pending intent.
			if (AppUtils.parseBooleanObject(hasPlaces)) {
				final int note = UserReviewBroadcastReceiver.requestCode;
				String appName = context2.getString(R.string.app_icon_name);
				final String text = context2.getString(R.string.We_want_to_hear_about_your_day___Please_rate_and_review_today_s_activities__);
				final Intent intent = new Intent(context2, UserReviewActivity.class);
				intent.putExtra("KEY_MODE", 11256);
				intent.putExtra("BCD_N_1", 124);
				intent.putExtra("NOTIFICATION_ID", 124);
				intent.putExtra("title_key", appName);
				final PendingIntent contentIntent = AppUtils.buildBackStackPendingIntent(0, context2, intent);
				final NotificationManager notificationManager = AppUtils.createNotificationChannel(context2.getString(R.string.Event),
						"ALERT_CHANNEL_1", false, context2);
				final androidx.core.app.NotificationCompat.Builder builder = AppUtils.buildNotification(appName, text, text, "ALERT_CHANNEL_1", contentIntent, context2);
				builder.addAction(R.drawable.rating_notification, context2.getString(R.string.Rate_it__), contentIntent);
				notificationManager.notify(124, builder.build());
			}

			// The review worker is enqueued whether or not a notification was shown. It replaces
			// pending work and receives the voyage id from the target intent, or -1 when the extra
			// is absent.
			final int tripId = ((Intent) this.target).getIntExtra("VOYAGE_ID", -1);
			final InputDataBuilder inputData = new InputDataBuilder();
			((LinkedHashMap) inputData.values).put("VOYAGE_ID", Integer.valueOf(tripId));
			BaseWorker.enqueueWork(2003, true, "", UserReviewWorker.class,
					inputData, ExistingWorkPolicy.REPLACE, context2);
			break;
		}

		case 20: {

			final ListenableWorker.Result syncResult = (ListenableWorker.Result) result;
			final CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.arg;
			// Same completion rule as kind 18.
			if (((SyncJournalPictureWorker) this.target).isRunning() == false) {
				completer.setCancelled();
			} else {
				completer.set(syncResult);
			}
			break;
		}

		case 21: {
			final ListenableWorker.Result syncResult2 = (ListenableWorker.Result) result;
			final CallbackToFutureAdapter.Completer completer2 = (CallbackToFutureAdapter.Completer) this.arg;
			// Same completion rule as kind 18.
			if (((SyncJournalWorker) this.target).isRunning() == false) {
				completer2.setCancelled();
			} else {
				completer2.set(syncResult2);
			}
			break;
		}

		case 22: {
			final Boolean id2 = (Boolean) result;
			final JournalFragment fragment = ((JournalDialogs) this.target).fragment;
			// compute always returns TRUE for this kind, so only a gone fragment stops the list
			// and publish button from refreshing.
			if (TripHelper.isFragmentUnavailable(fragment) || id2 == null == true) { return; }
			fragment.refreshJournalList();
			fragment.updatePublishButton();
			break;
		}
		case 23: {
			final GuideEntry entry = (GuideEntry) result;
			// The result may be null when the fragment was gone during compute.
			JournalFragment.handleImportResult((JournalFragment) this.target, entry);
			break;
		}

		case 24: {
			final Boolean filterByGuideItem = (Boolean) result;
			final RegionBounds region = (RegionBounds) this.arg;
			PoiMapFragment fragment2 = (PoiMapFragment) this.target;
			if (TripHelper.isFragmentUnavailable(fragment2) == false) {
				// Same framing rule as kind 15, for the MapLibre map.
				MapCameraUtils.applyCameraUpdate(false, false, AppUtils.unboxBoolean(filterByGuideItem)
						? GeoUtils.createBounds(region.centerPoint(), 321.868).toMapLibreBounds() : region.toMapLibreBounds(),
						-1.0F, (MapLibreIMap) fragment2.mapView);
			}
			break;
		}

		case 25: {
			final SubjectFilterFragment fragment = (SubjectFilterFragment) this.target;
			if (TripHelper.isFragmentUnavailable(fragment) == false) {
				fragment.reloadData();
				final FragmentActivity activity = fragment.getActivity();
				// After the reload, a selection state of 2 is posted to the activity's shared
				// holder.
				ViewModelHolder
						.getInstance(activity).setValue(new SelectionState(2));
			}
			break;
		}

			case 26: {
			final GuideSyncFragment fragment = (GuideSyncFragment) this.target;
			if (TripHelper.isFragmentUnavailable(fragment) == false) {
				// The sync starts even when compute skipped the rename because the name had not
				// changed.
				GuideSyncFragment.startSync(fragment);
			}
		}
		break;
        case 27: {
			Boolean hasUber = (Boolean) result;
			final TripCarDialog fragment2 = (TripCarDialog) this.target;
	        // The view stays as it is unless compute returned true.
	        if (hasUber == null || TripHelper.isFragmentUnavailable(fragment2) || hasUber == false) {
		        return;
	        }
			((View) this.arg).setVisibility(View.VISIBLE);
			break;
        }

		case 28: {
			final DocumentOpener opener = (DocumentOpener) result;
			final LifecycleOwner owner = (LifecycleOwner) this.arg;
			// If the host is finished the waiting dialog is left in place and nothing opens.
			if (TripHelper.isHostFinished(owner)) { return; }
			WaitingDialog.removeExistingDialog(owner);
			TripUtils.openAttachment((TalbeVo) this.target, opener, owner);
			break;
		}

		case 29: {
			final int shareId = UserSessionManager.getShareId((Context) this.arg);
			// Failures to unsubscribe are given a no-op listener. The sync starts right away,
			// without waiting for the unsubscribe to finish.
			FirebaseMessaging.getInstance().unsubscribeFromTopic(String.valueOf(shareId)).addOnFailureListener(new NoOpListener(11));
			((SyncTask) this.target).start();
			break;
		}
		}
	}

}
