/*
 * Loads data for one of many screens and then applies it to that screen, with the integer taskType
 * choosing the branch in each of the three methods. compute casts owner to the type its branch
 * expects, reads the database, arguments, preferences or a remote API, sometimes writes back into
 * fields of the owner, and returns a result. deliver receives a result and casts it to the type
 * that compute returns for the same taskType, then updates views or state on the owner.
 * onPreExecute shows progress for two of the types only. The owner and taskType fields are the
 * only state kept here; the rest lives in the owner objects the branches change.
 */
package browser;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.TextChangeListener;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.SourceLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import map2.BaseMapController;
import app.address.AddressFilterKey;
import app.address.AddressViewModel;
import map.poi2.AirportPoi;
import app.storage.PreferenceStore;
import androidx.work.ExistingWorkPolicy;
import app.parcel.ListHolder;
import app.guides3.ChangeObserver;
import app.guides3.GuideListViewModel;
import app.guides3.TourUserQueryLiveData;
import app.guides3.WallQueryLiveData;
import priritia.ClickDispatcher;
import app.contacts.ContactsListDialog;
import guide.coupon.BaseCouponListFragment;
import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.dialog.ItineraryNameDialog;
import app.dialog.ObservableState;
import app.dialog.RecyclerDialog;
import app.dispatch3.DispatchRunnable;
import app.poi2.PriceFormatter;
import app.event.EventMessage;
import events.EventBus;
import app.expense4.Expense;
import app.expense4.ExpenseOption;
import app.expense4.ExpenseSync;
import app.expense3.ExpenseEditDialog;
import expense.list.ExpenseListDialog;
import ui.gallery.PictureItem;
import geo.GeoCoordinate;
import app.map8.AbstractGoogleMapFragment;
import app.guide2.GuideBrowserFragment;
import app.guide.browser.SelectedSubjectsFragment;
import app.dispatch5.MultiRoleHandler;
import app.widget.ImageLoader;
import app.trip.ui.InvitationDialogFragment;
import journal3.JournalFragment;
import app.journal3.PublishJournalFragment;
import app.journal.sync.JournalTaskCallback;
import app.login2.MultiActionClickListener;
import app.map2.GoogleMapFragment;
import app.map2.ItineraryMapFragment;
import app.map2.MapLibreTripFragment;
import app.map4.AbstractMapView;
import app.map4.GateMarkerItem;
import app.map13.MarkerCollector;
import app.search2.MoreListViewHolder;
import app.network.ApiResponse;
import app.photo.PhotoActionTask;
import app.photo.PhotoViewerFragment;
import app.model2.Place2;
import app.guide.sync2.GuideUpdateSyncFragment;
import planner.ItineraryEditFragment;
import app.poi2.ArticleDescription;
import app.poi2.Currency2;
import app.poi2.GuideQueries;
import app.poi2.PointOfInterest2;
import app.poi2.Review;
import app.poi2.TravelGroup;
import app.poi2.Trip;
import app.poi2.TripJournal;
import app.map.poi.PoiMapFragment;
import app.prefs.UserPrefs;
import app.remote.TravelApi;
import app.review.ReviewHolder;
import app.route3.SkRouteFragment;
import app.guide.TransportSegment;
import settings.GeneralSettingsState;
import settings.MoreSettingsFragment;
import app.shell.RefreshViewModel;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip2.BaseTransportFragment;
import app.trip2.EventDetailsFragment;
import app.trip2.TripCruiseDialog;
import app.transport.MapModeFragment;
import app.transport.TransportModeFragment;
import travel.delete.DeleteTravelDialog;
import talbevo.TalbeVoFrontBackFragment;
import talbevo.TalbeVoTextFragment;
import util.AppUtils;
import app.util3.UserSessionManager;
import app.trip.model.ItemListKey;
import app.trip.model.VisitCursorItem;
import app.trip.voyage.Voyage;
import app.voyage.VoyageDao;
import app.web.BaseWebDialog;
import app.trip.util.TripUtils;

import com.bumptech.glide.g_2;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.map.MapLibreIMap;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.browse.list.guide.GuideBrowserListFragment;
import com.velbevik.view.component.SquareTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.expense.edit.ExpenseEditFragment;
import com.velbevik.view.fragment.vcc.picture.WeldaRaFragment;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.view.journal.dialog.ShareItineraryLinkFragment;
import com.velbevik.view.journal.entry.dialog.album.picture.JournalAlbumFragment;
import com.velbevik.view.more.list.MorePanelFragment;
import com.velbevik.view.poi.review.PoiReviewFragment;
import com.velbevik.view.poi.review.RateReviewFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;
import com.velbevik.view.travel.trip.activity.TripActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;

import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

// Runs one of several background loads for its owner; taskType selects which one.
public final class BackgroundTask extends app.parcel.BackgroundTask {
	/**
	 * Each branch casts this to a different class, so a taskType paired with the wrong owner type
	 * throws ClassCastException: out of compute through sneakyThrow, and straight out of deliver
	 * or onPreExecute.
	 */
	public final Object owner;
	/**
	 * Values 0 to 28 have their own case in compute and deliver; every other value reaches the
	 * default branch, which treats owner as a TalbeVoTextFragment. The same value must be used for
	 * the compute and deliver of one run, since deliver's casts match compute's return types.
	 */
	public final int taskType;

	/**
	 * Only stores the two fields; no loading starts until the other methods are called.
	 */
	public BackgroundTask(Object owner, int taskType) {
		this.taskType = taskType;
		this.owner = owner;
	}

	/**
	 * Each case returns the value that the matching case of deliver casts back. Any Throwable from
	 * a case is caught once at the outer level and rethrown unchanged, so checked exceptions such
	 * as JSONException leave this method even though it declares none. Several inner blocks catch
	 * and drop their own failures, keeping partial or default results instead.
	 */
	@Override
	public final Object compute() {
		try {
			switch (taskType) {
			case 0: {
				SelectedSubjectsFragment selectedSubjectsFragment = (SelectedSubjectsFragment) owner;
				// Flips the flag; true becomes false and false becomes true. It must flip before
				// the two writes below, because both read the new value.
				selectedSubjectsFragment.displayAllParam = selectedSubjectsFragment.displayAllParam ? false
						: true;
				UserPrefs.getInstance(selectedSubjectsFragment.getContext()).putBoolean("DISPLAY_ALL_PARAM",
						selectedSubjectsFragment.displayAllParam);
				// The update has no WHERE clause, so every zsubject row gets ZISSELECTEDBYUSER 1
				// when displayAllParam is now true and 0 when it is false.
				selectedSubjectsFragment.getDatabase()
						.exec(" update zsubject set ZISSELECTEDBYUSER=" + (selectedSubjectsFragment.displayAllParam ? 1 : 0),
								null);
				// The result is null because deliver's case 0 only refreshes the owner and never
				// reads it.
				return null;
			}
			case 1: {
				JournalViewFragment journalViewFragment = (JournalViewFragment) owner;

				// Sums the per-kind counts from countEntries; for example {0, 2, 0} sums to 2 and
				// gives true. An empty array sums to 0 and gives false.
				return Arrays.stream(TripJournal.countEntries(TripDatabase.getInstance(journalViewFragment.getContext()))).sum() > 0;
			}
			case 2: {
				SkRouteFragment skRouteFragment = (SkRouteFragment) owner;

				// Writes the end point into the fragment as a side effect. startPoi is replaced
				// only when the start point is a PointOfInterest2, so a plain coordinate leaves
				// the earlier startPoi as it was.
				skRouteFragment.destinationPoi = skRouteFragment.getEndPoint();
				GeoCoordinate currentPosition = skRouteFragment.getStartPoint();
				if (currentPosition instanceof PointOfInterest2) {
					skRouteFragment.startPoi = (PointOfInterest2) currentPosition;
				}
				PointOfInterest2 currentPoi = skRouteFragment.destinationPoi;
				// A null destination gives null. deliver also skips an empty name, so the
				// destination views stay hidden in both cases.
				return currentPoi != null ? currentPoi.name : null;
			}
			case 3: {
				AddTransportFragment addTransportFragment = (AddTransportFragment) owner;

				// json stays null when the fragment has no arguments or KY_DATA is empty. Text
				// that is not valid JSON makes the JSONObject constructor throw, and that
				// exception leaves compute through sneakyThrow.
				JSONObject json = null;
				if (addTransportFragment.getArguments() != null) {
					String transportData = TripHelper.getString("KY_DATA", "",
							addTransportFragment.getArguments());
					if (!AppUtils.isEmpty(transportData)) {
						json = new JSONObject(transportData);
					}
				}
				return json;
			}
			case 4: {
				ObservableState observableState = (ObservableState) owner;
				Object result = null;
				// The state's key selects what is loaded for it.
				switch (observableState.key) {
				// Keys 0, 2, 4 and 7 ask the owner for its data, keys 3, 6 and the default branch
				// run their own queries, and keys 1 and 5 leave the result null.
				case 0:
					result = ((RecyclerDialog) observableState.owner).getDataList();
					break;
				case 1:
					break;
				case 2: {
					Cursor cursor = ((BaseCouponListFragment) observableState.owner).createCursor();
					result = cursor;
					// Moves the cursor back to before its first row, so a consumer that loops on
					// moveToNext starts at row 0. A failure here is ignored and the cursor is
					// still returned.
					if (cursor != null) {
						try {
							cursor.moveToPosition(-1);
						} catch (Exception e) {
						}
					}
					break;
				}
				case 3: {
					// The list always starts with one empty Voyage that has an empty invitees
					// list, so it is never empty. For example, two matching plane segments give a
					// list of size 3.
					List<TransportSegment> voyages = new ArrayList<>();
					Voyage baseVoyage = new Voyage();
					baseVoyage.invitees = new LinkedList<>();
					voyages.add(baseVoyage);
					DatabaseAccessor database = ((InvitationDialogFragment) observableState.owner).getDatabase();
					try {
						// Bound to the transport type in the query. Only rows of the main trip
						// role with non-empty departure and arrival IATA codes are kept, ordered
						// by day number and then by start date.
						String[] params = { "Plane" };
						Cursor cursor = database.rawQuery(
								" select ZTI_RELATION.ZTRIPITEMID as ZTI_R_ZIDM, ZTI_TRANSPORT.ZDATA as ZTITRA_ZDATA FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
										+ DatabaseAccessor.joinTripRoleRelation(ItemType.TRANSPORT)
										+ " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  WHERE  ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_TRANSPORT.ztransport_type= ?  and ifnull(ZTI_TRANSPORT.ZDEPARTURE_IATA,'')!=''  and ifnull(ZTI_TRANSPORT.ZARRIVAL_IATA,'')!=''  order by  ZTI_TRANSPORT.ZDAYNUMBER asc ,ZTI_TRANSPORT.zstartdate asc ",
								params);
						Context context = database.context;
						try {
							// Rows whose JSON column is empty are skipped. The others become
							// Voyage objects, and segments that have fromLayover set are left out
							// of the list.
							while (cursor != null && cursor.moveToNext()) {
								String jsonData = g_2.F("ZTITRA_ZDATA", cursor, context);
								if (!AppUtils.isEmpty(jsonData)) {
									TransportSegment transportSegment = new Voyage(
											g_2.H("ZTI_R_ZIDM", cursor), context, new JSONObject(jsonData));
									if (!transportSegment.fromLayover) {
										voyages.add(transportSegment);
									}
								}
							}
						} catch (Throwable j) {
							try {
								cursor.close();
							} catch (Throwable w) {
								j.addSuppressed(w);
							}
							throw j;
						}
						if (cursor != null) {
							cursor.close();
						}
					} catch (Throwable ignored) {
					}
					result = voyages;
					break;
				}
				case 4:
					result = ((PhotoViewerFragment) observableState.owner).getPictures();
					break;
				case 5:
					break;
				case 6: {
					PoiReviewFragment poiReviewFragment = (PoiReviewFragment) observableState.owner;

					Context context1 = poiReviewFragment.getContext();
					TripDatabase db = TripDatabase.getInstance(context1);
					// An unknown poiId ends this key with a null result before any review or tour
					// lookup.
					PointOfInterest2 poi = PointOfInterest2.loadPoiDetails(poiReviewFragment.poiId, db);
					if (poi == null) {
						break;
					}
					ReviewHolder holder = new ReviewHolder(poi);
					Review poiInfo = Review.findReview(poiReviewFragment.poiId, db);
					// The stored review is attached only when it has a positive rating or
					// non-empty text; an empty review leaves holder.poiInfo unset.
					if (poiInfo != null && (poiInfo.rating > 0 || !AppUtils.isEmpty(poiInfo.text))) {
						String name = UserSessionManager.getInstance(context1).loadUserFromPrefs(context1).displayName;

						holder.poiInfo = poiInfo;
					}
					boolean hasTour = false;
					// The tour lookup runs only for a tripId of 1 or more. The query puts tripId
					// into the SQL text, keeps the most popular match through LIMIT 1, and counts
					// it as a tour when the first column is positive.
					if (poi.tripId >= 1) {
						try {
							Cursor cursor = db.rawQuery(
									" SELECT ZPOI.Z_PK FROM zsubject  left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf"
											+ DatabaseAccessor.joinSelectedCities()
											+ " left join zpoi on zpoi.zcity=city.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi' WHERE  zguide.zisselected=1  AND zsubject.zisactive=1 AND zsubject.ztype='tour' AND zpoi.zsubject=zsubject.zidmtrip AND ZPOIRELATION.ztopoi ="
											+ poi.tripId
											+ " AND zmodeltag.ztag=202 order by ZPOI.zpopularityrank desc LIMIT 1 ",
									null);
							boolean found = false;
							try {
								found = cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
							} catch (Throwable j) {
								try {
									cursor.close();
								} catch (Throwable w) {
									j.addSuppressed(w);
								}
								throw j;
							}
							if (cursor != null) {
								cursor.close();
							}
							hasTour = found;
						} catch (Throwable ignored) {
						}
					}
					// ready is false when tripId is below 1, when no row matches, or when the
					// query fails.
					holder.ready = hasTour;
					result = holder;
					break;
				}
				case 7:
					result = ((ListHolder) observableState.owner).loadList();
					break;
				// Builds the visited list. An empty VisitCursorItem is appended after the rows
				// only when at least one row was read, so 3 visits give 4 items and 0 visits give
				// an empty list. A failure keeps whatever rows were read before it.
				default: {
					MoreListViewHolder moreListViewHolder = (MoreListViewHolder) observableState.owner;

					ArrayList items = new ArrayList<>();
					try {
						Cursor cursor = PointOfInterest2.queryVisited(TripDatabase.getInstance(moreListViewHolder.itemView.getContext()));
						try {
							while (cursor != null && cursor.moveToNext()) {
								items.add(new VisitCursorItem(cursor));
							}
							if (!items.isEmpty()) {
								items.add(new VisitCursorItem());
							}
						} catch (Throwable j) {
							if (cursor != null) {
								try {
									cursor.close();
								} catch (Throwable w) {
									j.addSuppressed(w);
								}
							}
							throw j;
						}
						if (cursor != null) {
							cursor.close();
						}
					} catch (Exception ignored) {
					}

					// The list is wrapped with a PriceFormatter built from the view's context,
					// even when the list is empty.
					result = new ItemListKey(new PriceFormatter(moreListViewHolder.itemView.getContext()), items);
					break;
				}
				}
				// deliver's case 4 pushes this value into the state's LiveData.
				return result;
			}
			case 5: {
				PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) owner;
				// True only when the owner is a JournalAlbumFragment, the journal has at least one
				// entry, and the pager's current item is a PictureItem with positive height.
				// Because of the instanceof check and short-circuiting, other fragments never
				// query the database. A null pager or current item gives false.
				return (photoViewerFragment instanceof JournalAlbumFragment && Arrays.stream(TripJournal
					.countEntries(TripDatabase.getInstance(photoViewerFragment.getContext()))).sum() > 0)
					&& (photoViewerFragment.pager == null ? false : (photoViewerFragment.pager.currentItem == null) ? false :
					((PictureItem) photoViewerFragment.pager.currentItem).height > 0);
			}
			case 6: {
				ExpenseListDialog expenseListDialog = (ExpenseListDialog) owner;
				// The currency is cached on the dialog, so it is loaded only on the first run. If
				// loadDefault returns null, the method returns an empty string.
				if (expenseListDialog.currency == null) {
					expenseListDialog.currency = Currency2.loadDefault(expenseListDialog.getDatabase());
				}
				Currency2 currency = expenseListDialog.currency;
				String amountWithUnit = "";
				if (currency != null) {
					Context context2 = expenseListDialog.getContext();
					// -1 means the voyage is not resolved yet. Once the selected voyage id is
					// stored, later runs reuse it.
					if (expenseListDialog.selectedIndex == -1) {
						expenseListDialog.selectedIndex = VoyageDao.getSelectedVoyageId(expenseListDialog.getDatabase());
					}

					int voyageId = expenseListDialog.selectedIndex;
					int voyageLocalId = UserSessionManager.getUserId(context2);
					TripDatabase db2 = expenseListDialog.getDatabase();
					// amount stays -1.0 when the sum query fails or returns no row, and that value
					// yields the empty string below.
					double amount = -1.0;
					try {
						Cursor cursor = ExpenseSync.sumExpenseAmount(voyageId, voyageLocalId, currency, db2);
						double total = -1.0;
						try {
							if (cursor != null && cursor.moveToNext()) {
								total = cursor.getDouble(0);
							}
						} catch (Throwable j) {
							try {
								cursor.close();
							} catch (Throwable w) {
								j.addSuppressed(w);
							}
							throw j;
						}
						if (cursor != null) {
							cursor.close();
						}
						amount = total;
					} catch (Throwable ignored) {
					}
					// Text is built only for a positive total. For example, 12.5 gives the
					// localized Total label, then ": ~", then 12.5 formatted in the currency's
					// format. A total of 0 or -1 gives "".
					amountWithUnit = amount > 0 ? expenseListDialog.getString(R.string.Total) + ": ~" + AppUtils
						.getCurrencyFormat(context2, currency.name, false).format(amount) : "";
				}
				return amountWithUnit;
			}
			case 7:
				return TripJournal.loadMainJournal(false, ((PublishJournalFragment) owner).getDatabase());
			case 8: {
				ShareItineraryLinkFragment shareItineraryLinkFragment = (ShareItineraryLinkFragment) owner;

				return AppUtils.buildShareUrl(shareItineraryLinkFragment.getItinerary());
			}
			case 9: {
				DeleteTravelDialog deleteTravelDialog = (DeleteTravelDialog) owner;

				// The voyage id comes from the dialog's voyage_id argument. onPreExecute shows the
				// progress bar before this call, and deliver handles both success and failure of
				// the response.
				return TravelApi
					.deleteVoyage(TripHelper.getInt(deleteTravelDialog.getArguments(), "voyage_id"), deleteTravelDialog.getContext());
			}
			case 10:
				// The id is returned boxed as an Integer; deliver's case 10 turns it into the
				// keyword string.
				return VoyageDao.getCurrentVoyageId(((ContactsListDialog) owner).getDatabase());
			case 11: {
				ArrayList<MarkerOptions> markerOptions = new ArrayList<>();
				AbstractGoogleMapFragment map = (AbstractGoogleMapFragment) owner;
				// The second argument is true only when the owner is a GoogleMapFragment. Each
				// accommodation is drawn as its own bitmap icon from its main color and symbol.
				ArrayList<PointOfInterest2> pois = PointOfInterest2
					.queryAccommodations(false, map instanceof GoogleMapFragment, null, TripDatabase.getInstance(map.getContext()));
				for (PointOfInterest2 poi : pois) {
					MarkerOptions marker = poi.buildMarker(BitmapDescriptorFactory
						.fromBitmap(AbstractGoogleMapFragment.drawableToBitmap(com.bumptech.glide.d_2
						.v(poi.mainColor, poi.symbol, null, map.getContext()))), false);
					// The icon is centered on the position (0.5, 0.5), and its info window is
					// anchored at the horizontal center of the icon's bottom edge (0.5, 1).
					markerOptions.add(marker.anchor(0.5f, 0.5f).infoWindowAnchor(0.5f, 1));
				}

				return markerOptions;
			}
			case 12:
				return GuideQueries.getGuideProductId(TripDatabase.getInstance(((MoreSettingsFragment) owner).getContext()));
			case 13: {
				GuideBrowserListFragment guideBrowserListFragment = (GuideBrowserListFragment) owner;

				// Unlike case 0, which toggles the flag, this always sets the preference to true
				// and marks every zsubject row as selected by the user.
				UserPrefs.getInstance(guideBrowserListFragment.getContext()).putBoolean("DISPLAY_ALL_PARAM", true);
				guideBrowserListFragment.getDatabase().exec("update zsubject set ZISSELECTEDBYUSER=1", null);
				return null;
			}
			case 14: {
				TransportModeFragment transportModeFragment = (TransportModeFragment) owner;
				// A MapModeFragment always gets false without any query; other transport screens
				// ask VoyageDao.
				return !(transportModeFragment instanceof MapModeFragment)
						&& VoyageDao.isUberAvailable(transportModeFragment.getAppHelper());
			}
			case 15: {
				RefreshViewModel refreshViewModel = (RefreshViewModel) owner;
				GeneralSettingsState settingsState = new GeneralSettingsState();
				Context context3 = refreshViewModel.context;
				DatabaseAccessor db3 = TripDatabase.getInstance(context3);
				boolean enabledSharedPlace = false;
				try {
					// Reads only the first row of the main trip role. sharingEnabled stays false
					// when there is no such row or the query fails.
					Cursor cursor = db3.rawQuery(
							" SELECT  ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE , ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE , ZVOYAGE.zjson as ZZVOYAGEJSON , ZVOYAGE.ZBOOKINGSTATUS as ZVOYAGE_ZBOOKINGSTATUS FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ",
							null);
					boolean sharing = false;
					try {
						if (cursor != null && cursor.moveToFirst()) {
							sharing = VoyageDao.isSharingEnabled(cursor, db3.context);
						}
					} catch (Throwable j) {
						try {
							cursor.close();
						} catch (Throwable w) {
							j.addSuppressed(w);
						}
						throw j;
					}
					if (cursor != null) {
						cursor.close();
					}
					enabledSharedPlace = sharing;
				} catch (Throwable ignored) {
				}
				settingsState.sharingEnabled = enabledSharedPlace;
				settingsState.notificationsEnabled = TripUtils.areNotificationsEnabled();
				Locale locale = UserPrefs.getLocale(context3);
				String languageCode = locale.getLanguage();
				// The listed language codes nn, nb_NO, no and nb are all mapped to a plain
				// Locale("no"), so for example "nb" becomes "no". Any other language keeps the
				// stored locale unchanged.
				settingsState.selectedLocale = "nn".equalsIgnoreCase(languageCode) || "nb_NO".equalsIgnoreCase(languageCode) || "no".equalsIgnoreCase(languageCode) || "nb".equalsIgnoreCase(languageCode) ? new Locale("no") : locale;
				settingsState.unitSettings = Currency2.loadForLocale(db3);

				return settingsState;
			}
			case 16: {
				((JournalFragment) owner).getContext();
				// Always returns TRUE, so deliver's case 16 always takes the branch that checks
				// the message condition.
				return Boolean.TRUE;
			}
			case 17: {
				MarkerCollector markerCollector = new MarkerCollector();
				PoiMapFragment mapFragment = (PoiMapFragment) owner;
				// When the owner is a MapLibreTripFragment, onlyTrip is true and is passed to the
				// query.
				boolean onlyTrip = mapFragment instanceof MapLibreTripFragment;
				TripDatabase database1 = TripDatabase.getInstance(mapFragment.getContext());
				List<Integer> cityIds = new ArrayList<>();
				try {
					Cursor cursor = PointOfInterest2.queryMapPois(onlyTrip, database1);
					try {
						while (cursor != null && cursor.moveToNext()) {
							PointOfInterest2 mapPoi = new PointOfInterest2(g_2.H("_id", cursor));
							mapPoi.b = g_2.E("ZA_ZLATITUDE", cursor);
							mapPoi.a = g_2.E("ZA_ZLONGITUDE", cursor);
							// Rows that fail hasCoordinates are skipped entirely. Only rows that
							// pass get the rest of their fields filled and are added to the
							// collector.
							if (mapPoi.hasCoordinates()) {
								mapPoi.name = g_2.L("ZA_ZNAME", cursor);
								mapPoi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
								mapPoi.rating = g_2.J(cursor);
								mapPoi.enabled = g_2.z(cursor);
								mapPoi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
								mapPoi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
								mapPoi.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
								mapPoi.picture = g_2.L("ZA_ZPICTURE", cursor);
								mapPoi.mainColor = AppUtils.parseColor(0, g_2.L("ZA_MAINCOLOR", cursor));
								mapPoi.symbol = g_2.L("ZSYMBOL", cursor);

								// A query failure is swallowed, so the collector returned holds
								// the markers added up to that point and may be empty.
								markerCollector.addMarker(mapPoi);
								cityIds.add(mapPoi.cityId);
							}
						}
					} catch (Throwable j) {
						try {
							cursor.close();
						} catch (Throwable w) {
							j.addSuppressed(w);
						}
						throw j;
					}
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable ignored) {
				}

				return markerCollector;
			}
			case 18: {
				BaseInAppActivity inAppActivity = (BaseInAppActivity) owner;

				// Uses the application context. deliver then requests a purchase for this product
				// id if the activity is still valid.
				return GuideQueries.getGuideProductId(TripDatabase.getInstance(inAppActivity.getApplicationContext()));
			}
			case 19: {
				ExpenseEditFragment expenseEditFragment = (ExpenseEditFragment) owner;
				TripDatabase database2 = expenseEditFragment.getDatabase();
				// The local id comes from KY_DATA, or "" when it is missing. When nothing is
				// found, a new expense is built with preference defaults.
				Expense expense = ExpenseSync.findExpenseByLocalId(TripHelper.getString("KY_DATA", "", expenseEditFragment.getArguments()), database2);
				Context context4 = expenseEditFragment.getContext();
				PreferenceStore defaultSettings = UserPrefs.getInstance(context4);
				if (expense == null) {
					// Both stored ids default to 0 when unset, and 0 means no default is applied
					// for that field.
					int categoryId = defaultSettings.getInt(0, "currencyKey3");
					int paymentModeId = defaultSettings.getInt(0, "currencyKey2");
					Expense newExpense = new Expense();
					newExpense.date = OffsetDateTime.now();
					newExpense.localId = AppUtils.newLocalId();
					try {
						Cursor cursor = ExpenseSync.queryExpenseNames(categoryId, paymentModeId, database2);
						try {
							// One row supplies both translations. A category or payment mode is
							// set only when its stored id is positive and the query returns a row.
							if (cursor != null && cursor.moveToNext()) {
								if (categoryId > 0) {
									newExpense.category = new ExpenseOption(categoryId);
									newExpense.category
										.subtitle = g_2.L("ZEXPENSECATEGORIES_TRANSLATION", cursor);
								}
								if (paymentModeId > 0) {
									ExpenseOption paymentMode = new ExpenseOption(paymentModeId);
									paymentMode.subtitle = g_2.L("ZPAYMENTMODES_TRANSLATION", cursor);

									paymentMode.extra = g_2.L("ZPAYMENTMODES_zsymbol", cursor);
									newExpense.paymentMode = paymentMode;
								}
							}
						} catch (Throwable j) {
							try {
								cursor.close();
							} catch (Throwable w) {
								j.addSuppressed(w);
							}
							throw j;
						}
						if (cursor != null) {
							cursor.close();
						}
					} catch (Throwable ignored) {
					}

					// New expenses belong to the selected voyage, and the session user id is
					// stored as localVoyageId.
					newExpense.voyageId = VoyageDao.getSelectedVoyageId(database2);
					newExpense.localVoyageId = UserSessionManager.getUserId(context4);
					expense = newExpense;
				}
				// Currency fallback order: the preference id currencyKey1 when positive, then the
				// ZCURRENCY row with that id. If there is no such row, or the query throws, the
				// trip currency is used. If the id is 0 or the trip currency is null, loadDefault
				// is used. For example, id 0 goes straight to loadDefault.
				if (expense.currency == null) {
					int defaultCurrencyId = defaultSettings.getInt(0, "currencyKey1");
					if (defaultCurrencyId > 0) {
						Currency2 defaultCurrency = new Currency2();
						try {
							Cursor cursor = database2.query2("ZCURRENCY", PoiSqlQueries.currencyColumns, "ZIDMTRIP=?",
									new String[] { String.valueOf(defaultCurrencyId) }, null);
							try {
								if (cursor != null && cursor.moveToFirst()) {
									Currency2.fillFromCursor(defaultCurrency, cursor);
								} else {
									defaultCurrency = Currency2.getTripCurrency(database2);
								}
							} catch (Throwable j) {
								if (cursor != null) {
									try {
										cursor.close();
									} catch (Throwable w) {
										j.addSuppressed(w);
									}
								}
								throw j;
							}
							if (cursor != null) {
								cursor.close();
							}
						} catch (Throwable e) {
							defaultCurrency = Currency2.getTripCurrency(database2);
						}
						expense.currency = defaultCurrency;
					}
					if (expense.currency == null) {
						expense.currency = Currency2.loadDefault(database2);
					}
				}
				// Makes sure the date is never null, including for stored expenses that had no
				// date.
				expense.date = (expense.date == null ? OffsetDateTime.now() : expense.date);

				return expense;
			}
			case 20: {
				GuideUpdateSyncFragment syncFragment = (GuideUpdateSyncFragment) owner;

				DatabaseAccessor db4 = syncFragment.getDatabase();

				int notificationNumber = 0;
				try {
					// Sums five COUNT subqueries joined with UNION ALL: unsuggested user ratings,
					// unsuggested reviews with zidmtrip -1, suggested pictures in selected guide
					// cities, new non-private POIs in those cities, and all rows of
					// ZSUGGESTPOICORRECTION. For example, counts 2, 0, 1, 3 and 0 give 6. The
					// total stays 0 if the query fails.
					Cursor cursor = db4.rawQuery(
							"SELECT SUM(Total) FROM (SELECT COUNT(*) AS Total FROM ZUSERRATING LEFT JOIN ZPOI ON ZUSERRATING.ZPOI=ZPOI.Z_PK WHERE  ZUSERRATING.zalreadysuggested=0  AND ZPOI.zidmtrip>0  UNION ALL SELECT COUNT(*) FROM ZREVIEW LEFT JOIN ZPOI ON ZPOI.zidmtrip=zreview.ZPOI WHERE  (( zreview.zidmtrip=-1 AND zreview.zalreadysuggested=0 AND ZPOI.zidmtrip>0))  UNION ALL SELECT COUNT(*)  FROM ZPICTURE  LEFT JOIN ZGUIDE ON ZGUIDE.zisselected=1 "
									+ DatabaseAccessor.joinSelectedCities()
									+ " LEFT JOIN ZPOI ON zpicture.ZPOI=ZPOI.zidmtrip  WHERE  CITY.zidmtrip=ZPOI.zcity  AND (zpicture.ZPOI>0  AND ZPOI.zidmtrip>0  AND zpicture.zidmtrip=0  AND zpicture.zalreadysuggested=0  AND zpicture.zissuggest=1 )  UNION ALL SELECT COUNT(*) FROM ZGUIDE"
									+ DatabaseAccessor.joinSelectedCities()
									+ " LEFT JOIN ZPOI on CITY.zidmtrip=ZPOI.zcity WHERE  ZGUIDE.zisselected  AND ZPOI.Z_PK>0    AND (ZPOI.zidmtrip=0 AND ZPOI.zalreadysuggested=0  AND (ZPOI.zisprivate is null OR ZPOI.zisprivate=0)) UNION ALL SELECT COUNT(*) FROM ZSUGGESTPOICORRECTION )",
							null);
					int count = 0;
					try {
						if (cursor != null && cursor.moveToFirst()) {
							count = cursor.getInt(0);
						}
					} catch (Throwable j) {
						try {
							cursor.close();
						} catch (Throwable w) {
							j.addSuppressed(w);
						}
						throw j;
					}
					if (cursor != null) {
						cursor.close();
					}
					notificationNumber = count;
				} catch (Throwable ignored) {
				}
				String appSyncPref = AppUtils.getLastSyncText(syncFragment.getDatabase());
				// Index 0 holds the boxed count and index 1 the last sync text. deliver reads
				// index 0 back through toString and parseInt.
				return new Object[] { notificationNumber, appSyncPref };
			}
			case 21:
				return Trip.load(true, ((ItineraryEditFragment) owner).getDatabase()).name;
			case 22: {
				ArrayList markerItems = new ArrayList<>();
				BaseMapController mapController = (BaseMapController) owner;

				// The first argument is true here, whereas case 11 passes false. Each result is
				// wrapped as an AirportPoi whose rank is copied from iconIndex, then placed in a
				// GateMarkerItem tied to the controller's map view.
				ArrayList<PointOfInterest2> gates = PointOfInterest2
					.queryAccommodations(true, mapController instanceof ItineraryMapFragment, null, TripDatabase.getInstance(mapController.getContext()));
				for (PointOfInterest2 gate : gates) {
					AbstractMapView mapView = (AbstractMapView) mapController.mapView;
					AirportPoi airportPoi = new AirportPoi(gate);
					airportPoi.rank = gate.iconIndex;
					markerItems.add(new GateMarkerItem(mapView, airportPoi, 1));
				}
				return markerItems;
			}
			case 23: {
				Context context7 = ((AddressViewModel) owner).context;

				TravelGroup travelGroup = TravelGroup.loadCurrentGroup(TripDatabase.getInstance(context7));
				AddressFilterKey addressFilterKey = null;
				if (travelGroup != null) {
					// Each join call takes one group field and the string built so far, folding in
					// phone, email, website, name and address1 in that order. The last result is
					// passed on as the address.
					String phone = AddressViewModel.join(travelGroup.phone,
						"");
					String mail = AddressViewModel.join(travelGroup.email, phone);
					String url = AddressViewModel.join(travelGroup.website, mail);
					String groupName = AddressViewModel.join(travelGroup.name, url);
					String address = AddressViewModel.join(travelGroup.address1, groupName);
					Place2 place = null;
					// A Place2 is created only when pictureUrl is non-empty; its file name comes
					// from the URL and it is stored in the graphics directory.
					if (!AppUtils.isEmpty(travelGroup.pictureUrl)) {
						place = new Place2(AppUtils.getFileName(travelGroup.pictureUrl), travelGroup.pictureUrl, GuidePaths.getInstance(context7).getGraphicsDir());
					}
					String description = app.dispatch3.AppUtils
						.buildHtmlPage(context7, travelGroup.description.replaceAll("<BR>", "<br>"), false, true);
					addressFilterKey = new AddressFilterKey(travelGroup, address, description, place);
				}
				return addressFilterKey;
			}
			case 24: {
				BaseTransportFragment transportFragment = (BaseTransportFragment) owner;

				// An EventDetailsFragment takes its id from the nested activities object and loads
				// an ACTIVITY. Other fragments use the top-level id, loading a CRUISE for
				// TripCruiseDialog and a TRANSPORT otherwise. optInt yields 0 when the id is
				// missing.
				return transportFragment instanceof EventDetailsFragment
					? TripUtils.loadItemJson(transportFragment.getTransportJson().optJSONObject("activities").optInt("id"), ItemType.ACTIVITY,
						transportFragment.getDatabase())
					: TripUtils.loadItemJson(transportFragment.getTransportJson().optInt("id"),
						transportFragment instanceof TripCruiseDialog ? ItemType.CRUISE
							: ItemType.TRANSPORT,
						transportFragment.getDatabase());
			}
			case 25: {
				Context reviewContext = ((RateReviewFragment) owner).getContext();
				return UserSessionManager.getInstance(reviewContext).loadUserFromPrefs(reviewContext).displayName;
			}
			case 26: {
				ArrayList<PictureItem> pictures = new ArrayList<>();
				WeldaRaFragment pictureFragment = (WeldaRaFragment) owner;
				// Builds a front item with index 1 and a back item with index 2. A value starting
				// with "https" is replaced by its key name, so a remote front image becomes
				// "front_image", while other values, including "" for a missing key, are kept.
				JSONObject json2 = new JSONObject(pictureFragment.blobData);
				String front = json2.optString("front_image");
				if (front.startsWith("https")) {
					front = "front_image";
				}
				pictures.add(new PictureItem(1, front));
				String back = json2.optString("back_image");
				if (back.startsWith("https")) {
					back = "back_image";
				}
				pictures.add(new PictureItem(2, back));
				return pictures;
			}
			case 27:
				return ArticleDescription.getFallbackText(((MorePanelFragment) owner).getDatabase());
			case 28: {
				TalbeVoFrontBackFragment frontBackFragment = (TalbeVoFrontBackFragment) owner;

				// The JSONObject constructor throws on an empty or missing blobData argument, and
				// that exception leaves compute through sneakyThrow.
				return new JSONObject(TripHelper.getString("blobData", "", frontBackFragment.getArguments()));
			}
			default: {
				TalbeVoTextFragment textFragment = (TalbeVoTextFragment) owner;

				// Reads the file at path + "/" + imageFileName; deliver shows "" if the result is
				// null.
				return AppUtils.readText(new StringBuilder().append(new StringBuilder()
					.append(textFragment.path)
					.append("/").toString())
					.append(textFragment.imageFileName).toString());
			}
			}
		} catch (Throwable thrown) {
			// sneakyThrow never returns normally. The throw keyword only tells the compiler that
			// this branch ends.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Most cases first check TripHelper.isFragmentInvalid or isActivityInvalid, so a result that
	 * arrives after the owner is gone changes nothing. Cases 4, 15 and 23 skip that check and hand
	 * the result straight to state or a view model.
	 */
	@Override
	public final void deliver(Object result) {
		switch (taskType) {
		case 0: {
			SelectedSubjectsFragment selectedSubjectsFragment = (SelectedSubjectsFragment) owner;

			// When the parent is a GuideBrowserFragment, its sort is refreshed before the list
			// reloads with the new display-all setting.
			if (!TripHelper.isFragmentInvalid(selectedSubjectsFragment)) {
				if (selectedSubjectsFragment.getParentFragment() instanceof GuideBrowserFragment) {
					((GuideBrowserFragment) selectedSubjectsFragment.getParentFragment()).refreshSort();
				} else {
					selectedSubjectsFragment.getActivity();
				}
				selectedSubjectsFragment.reloadData();
			}
			break;
		}
		case 1: {
			Boolean aBoolean = (Boolean) result;
			JournalViewFragment journalViewFragment = (JournalViewFragment) owner;

			// The share button must exist, because updateWaitingButton acts on it with the
			// journal-entry flag from compute.
			if (!(TripHelper.isFragmentInvalid(journalViewFragment)) &&
					journalViewFragment.shareJournalBtn != null) {
				journalViewFragment.updateWaitingButton(aBoolean);
			}
			break;
		}
		case 2: {
			String stringResult = (String) result;

			SkRouteFragment routeFragment = (SkRouteFragment) owner;

			// Both destination views become visible only for a non-empty name, so a null or ""
			// result leaves them as they were.
			if (!TripHelper.isFragmentInvalid(routeFragment) && !AppUtils.isEmpty(stringResult)) {
				routeFragment.destinationText.setText(stringResult);

				routeFragment.directionGallery.setVisibility(View.VISIBLE);
				routeFragment.destinationInfo.setVisibility(View.VISIBLE);
			}
			break;
		}
		case 3: {
			JSONObject json8 = (JSONObject) result;

			AddTransportFragment fragment5 = (AddTransportFragment) owner;
			if (!TripHelper.isFragmentInvalid(fragment5)) {
				// A null result means there was no stored transport JSON. Only the text watcher is
				// attached, and every field keeps its current content.
				if (json8 == null) {
					(fragment5.binding.companyName).addTextWatcher(new TextChangeListener(fragment5, 12));
				} else {
					(fragment5.binding.companyName).replaceText(AppUtils
						.orDefault(json8.optString("airline_company"), ""));
					(fragment5.binding.companyName).setTag(R.string.place_name,
						AppUtils.orDefault(json8.optString("departure_airport"), ""));
					(fragment5.binding.companyName).setTag(R.string.place_city,
						AppUtils.orDefault(json8.optString("departure_city"), ""));
					// The departure LatLng tag is set only when both the latitude and longitude
					// keys are present.
					if (json8.has("departure_lat") && json8.has("departure_lng")) {
						(fragment5.binding.companyName).setTag(new LatLng(json8.optDouble("departure_lat"),
							json8.optDouble("departure_lng")));
					}
					// The transport number is filled only for Train or Bus, compared without
					// regard to case.
					if ("Train".equalsIgnoreCase(fragment5.transportType) ||
						"Bus".equalsIgnoreCase(fragment5.transportType)) {
						(fragment5.binding.transportNumber).replaceText(AppUtils
							.orDefault(json8.optString("transport_number"), ""));
					}
					JSONObject userInfos = json8.optJSONObject("user_infos");
					// Without a user_infos object, the confirmation, seat and class fields are
					// cleared rather than left with earlier text.
					if (userInfos != null) {
						(fragment5.binding.confirmationNumber).replaceText(AppUtils
							.orDefault(userInfos.optString("reservation_reference"), ""));
						(fragment5.binding.seatNumber).replaceText(AppUtils
							.orDefault(userInfos.optString("seat_number"), ""));
						(fragment5.binding.classNumber).replaceText(AppUtils
							.orDefault(userInfos.optString("transport_class"), ""));
					} else {
						(fragment5.binding.confirmationNumber).replaceText("");
						(fragment5.binding.seatNumber).replaceText("");
						(fragment5.binding.classNumber).replaceText("");
					}
					(fragment5.binding.arrivalAddress).appendText(
						AppUtils.orDefault(json8.optString("arrival_address"), ""));
					(fragment5.binding.departureAddress).appendText(
						AppUtils.orDefault(json8.optString("departure_address"), ""));
					if (json8.has("departure_utc_offset") && json8.opt("departure_utc_offset") != null) {
						(fragment5.binding.departureAddress).setTag(
							Double.valueOf(json8.optDouble("departure_utc_offset", 0)));
					}
					if (json8.has("arrival_utc_offset") && json8.opt("arrival_utc_offset") != null) {
						(fragment5.binding.arrivalAddress).setTag(R.string.utc_offset,
							Double.valueOf(json8.optDouble("arrival_utc_offset", 0)));
					}
					(fragment5.binding.arrivalAddress).setTag(R.string.place_name,
						AppUtils.orDefault(json8.optString("arrival_airport"), ""));
					(fragment5.binding.arrivalAddress).setTag(R.string.place_city,
						AppUtils.orDefault(json8.optString("arrival_city"), ""));
					if (json8.has("arrival_lat") && json8.has("arrival_lng")) {
						(fragment5.binding.arrivalAddress).setTag(
							new LatLng(json8.optDouble("arrival_lat"),
								json8.optDouble("arrival_lng")));
					}
					// For Car or Private car, the box is checked only when both arrival keys exist
					// and the arrival address and airport equal the departure ones, ignoring case.
					// For example, "Main St" and "main st" count as equal.
					if ("Car".equalsIgnoreCase(fragment5.transportType) ||
						"Private car".equalsIgnoreCase(fragment5.transportType)) {
						(fragment5.binding.sameAsPickedUp)
							.setChecked(json8.has("arrival_address") &&
								json8.has("arrival_airport") &&
								json8.optString("arrival_address")
									.equalsIgnoreCase(json8.optString("departure_address")) &&
								json8.optString("arrival_airport")
									.equalsIgnoreCase(json8.optString("departure_airport")));
					}
					(fragment5.binding.note).replaceText(
						AppUtils.orDefault(json8.optString("comments"), ""));
					(fragment5.binding.carType).replaceText(
						AppUtils.orDefault(json8.optString("transport_craft"), ""));
					// The save state is updated after all fields are filled. The watcher is
					// attached last in both branches.
					fragment5.updateSaveState();
					(fragment5.binding.companyName).addTextWatcher(
						new TextChangeListener(fragment5, 12));
				}
			}
			break;
		}
		case 4: {
			ObservableState state = (ObservableState) owner;

			// Runs without a validity check. The value is published first, then pending is
			// cleared, the cached data dropped and dirty set.
			state.liveData.setValue(result);
			state.pending = false;
			state.data = null;
			state.dirty = true;
			break;
		}
		case 5: {
			Boolean showAction = (Boolean) result;
			PhotoViewerFragment fragment8 = (PhotoViewerFragment) owner;

			// A null result leaves the buttons unchanged. Otherwise both are hidden, and only the
			// save button comes back, with a new PhotoActionTask, when showAction is true.
			if (showAction != null) {
				if (fragment8.views != null && !(TripHelper.isFragmentInvalid(fragment8))) {
					(fragment8.views.refreshWaitingButton).setVisibility(View.GONE);
					(fragment8.views.saveWaitingButton).setVisibility(View.GONE);
					if (showAction) {
						(fragment8.views.saveWaitingButton).setVisibility(View.VISIBLE);

						(fragment8.views.saveWaitingButton).setWaitingTask(new PhotoActionTask(fragment8, 1));
					}
				}
			}
			break;
		}
		case 6: {
			String totalText = (String) result;
			ExpenseListDialog dialog = (ExpenseListDialog) owner;
			if (!(TripHelper.isFragmentInvalid(dialog))) {
				// The send button is enabled only when the text is non-empty, which compute
				// produces only for a positive total.
				if (totalText != null) {

					if (dialog.binding != null) {
						((android.widget.TextView) dialog.binding.totalAmountTV).setText(totalText);
						((View) dialog.binding.waitingSendBtn).setEnabled(!AppUtils.isEmpty(totalText));
					}
				}
			}
			break;
		}
		case 7: {
			PublishJournalFragment publishJournalFragment = (PublishJournalFragment) owner;
			TripJournal journalLocal2 = (TripJournal) result;
			// The loaded journal replaces the fragment's journal before its name is shown. The
			// privacy group's runnable is posted, so it runs on a later pass of the main thread.
			if (journalLocal2 != null) {
				if (!(TripHelper.isFragmentInvalid(publishJournalFragment)) && publishJournalFragment.tripNameField != null) {
					publishJournalFragment.journal = journalLocal2;
					publishJournalFragment.tripNameField.setText(journalLocal2.name);
					publishJournalFragment.tripNameField
							.addTextWatcher(new TextChangeListener(this, 14));
					RadioGroup privacy = (RadioGroup) publishJournalFragment.getView()
							.findViewById(R.id.tripJournalPrivacyRG);
					privacy.post(new DispatchRunnable(this, privacy, 9));
				}
			}
			break;
		}
		case 8: {
			ShareItineraryLinkFragment shareItineraryLinkFragment = (ShareItineraryLinkFragment) owner;
			String shareUrl = (String) result;

			if (!(TripHelper.isFragmentInvalid(shareItineraryLinkFragment))) {
				// Without a share URL the button is hidden; otherwise it is shown and its click
				// handler carries the URL.
				if (AppUtils.isEmpty(shareUrl)) {
					shareItineraryLinkFragment.binding.shareButton.setVisibility(View.GONE);
				} else {
					shareItineraryLinkFragment.binding.shareButton.setVisibility(View.VISIBLE);
					shareItineraryLinkFragment.binding.shareButton.setOnClickListener(new ClickDispatcher(this, shareUrl, 1));
				}
			}
			break;
		}
		case 9: {
			ApiResponse apiResponse = (ApiResponse) result;
			DeleteTravelDialog deleteTravelDialog = (DeleteTravelDialog) owner;

			if (!(TripHelper.isFragmentInvalid(deleteTravelDialog))) {
				// On success a JournalTaskCallback is executed. On failure an event is posted to
				// the activity-scoped EventBus, the progress bar that onPreExecute showed is
				// hidden, a message is shown and the dialog is dismissed.
				if (ApiResponse.isNonNullSuccess(apiResponse)) {
					TaskExecutor.execute(new JournalTaskCallback(3, deleteTravelDialog, true));
				} else {
					TripHelper
						.getViewModelForActivity(EventBus.class,
							deleteTravelDialog.getActivity()).post(new EventMessage(827));

					deleteTravelDialog.progressBar.setVisibility(View.GONE);
					com.bumptech.glide.d_2.e0(R.string.Cannot_delete_your_trip___Please_try_again, deleteTravelDialog);
					deleteTravelDialog.dismiss();
				}
			}
			break;
		}
		case 10: {
			ContactsListDialog contacts = (ContactsListDialog) owner;
			Integer keywordInt = (Integer) result;
			// A null voyage id leaves the contacts unchanged. Otherwise the id's decimal text
			// becomes the keyword.
			if (keywordInt != null) {

				if (!(TripHelper.isFragmentInvalid(contacts))) {
					String keyword = keywordInt.toString();
					if (contacts.getView() != null &&
							!(TripHelper.isFragmentInvalid(contacts)) && contacts.adapter != null) {
						contacts.keyword = keyword;
						GuideListViewModel guideListViewModel = contacts.observers;

						String userIdString = "" + UserSessionManager.getUserId(contacts.getContext());
						SourceLiveData liveData = guideListViewModel.liveData;

						// The Firestore sources are rebuilt only when the voyage keyword or the
						// user id has changed, so repeated runs for the same pair keep the
						// existing listeners.
						if (!keyword.equalsIgnoreCase(guideListViewModel.wallId) ||
								!userIdString.equalsIgnoreCase(guideListViewModel.userId)) {
							guideListViewModel.wallId = keyword;
							guideListViewModel.userId = userIdString;
							// The old sources are removed from the mediator before new ones are
							// created, so results from the previous voyage or user no longer reach
							// it.
							liveData.removeSource(guideListViewModel.wallSource);
							liveData.removeSource(guideListViewModel.friendSource);
							Query q = FirebaseFirestore.getInstance()
									.collection("apps/avalon_guides/users");

							guideListViewModel.friendSource = new TourUserQueryLiveData(userIdString, keyword, q
									.whereGreaterThan(
											com.google.android.gms.maps.model.a_2.k("threads.",
													keyword, ".",
													keyword), 0));
							Query q2 = FirebaseFirestore.getInstance()
									.collection("apps/avalon_guides/threads");
							// The wall source queries the threads collection for documents whose
							// voyageID equals the keyword and whose user-specific field equals
							// true.
							guideListViewModel.wallSource = (new WallQueryLiveData(
									q2.whereEqualTo(android.support.v4.media.a_2.r("users.", userIdString,
											".active"), true).whereEqualTo("voyageID", keyword)));
							// Observer 0 is attached to the wall source and observer 1 to the
							// friend source.
							liveData.addSource(guideListViewModel.wallSource, new ChangeObserver(guideListViewModel, 0));

							liveData.addSource(guideListViewModel.friendSource, new ChangeObserver(guideListViewModel, 1));
						}
					}
				}
			}
			break;
		}
		case 11: {
			AbstractGoogleMapFragment map = (AbstractGoogleMapFragment) owner;
			ArrayList options = (ArrayList) result;
			if (!(TripHelper.isFragmentInvalid(map)) && options != null) {
				map.replaceMarkers(options);
			}
			break;
		}
		case 12: {
			MoreSettingsFragment settingsFragment = (MoreSettingsFragment) owner;
			String productId = (String) result;
			if (!(TripHelper.isFragmentInvalid(settingsFragment))) {

				Context context = settingsFragment.getContext();

				// Enqueues a DownloadWorker for the product id with ExistingWorkPolicy.KEEP. In
				// WorkManager, KEEP leaves an unfinished work item of the same unique name in
				// place instead of enqueueing a new one.
				BaseWorker.enqueueWork(2020, true, productId, DownloadWorker.class,
						DownloadWorker.buildInputData(-1, productId, false, false, false),
						ExistingWorkPolicy.KEEP, context);
			}
			break;
		}
		case 13: {
			GuideBrowserListFragment guideBrowserListFragment = (GuideBrowserListFragment) owner;
			if (!(TripHelper.isFragmentInvalid(guideBrowserListFragment))) {
				GuideActivity.startGuide(guideBrowserListFragment.getActivity());
			}
			break;
		}
		case 14: {
			TransportModeFragment transportModeFragment = (TransportModeFragment) owner;
			Boolean hasUberLocal = (Boolean) result;
			if (!(TripHelper.isFragmentInvalid(transportModeFragment))) {

				if (hasUberLocal != null) {

					if (transportModeFragment.uberButton != null) {
						// true shows both buttons and sets the click handler; false hides both. A
						// null result or a missing button leaves them unchanged.
						if (hasUberLocal.booleanValue()) {
							transportModeFragment.uberButton.setOnClickListener(new MultiActionClickListener(this, 1));
							transportModeFragment.fakeUberButton.setVisibility(View.VISIBLE);
							transportModeFragment.uberButton.setVisibility(View.VISIBLE);
						} else {
							transportModeFragment.fakeUberButton.setVisibility(View.GONE);
							transportModeFragment.uberButton.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		}
		case 15:
			((RefreshViewModel) owner).post(result);

			break;
		case 16: {
			JournalFragment journalFragment = (JournalFragment) owner;
			Boolean hasRights = (Boolean) result;
			if (!(TripHelper.isFragmentInvalid(journalFragment))) {
				// Compute always yields true here. setBusy(true) runs only when the call with the
				// not-connected message returns true; otherwise the refresh spinner from
				// onPreExecute is hidden.
				if (hasRights) {
					if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, journalFragment)) {
						journalFragment.setBusy(true);
					} else {
						journalFragment.hideRefreshing();
					}
				} else {
					// Opens a PublishJournalFragment with empty arguments in the child fragment
					// manager, using the class's string form as the tag.
					journalFragment.hideRefreshing();

					FragmentManager fragmentManager1 = journalFragment.getChildFragmentManager();
					PublishJournalFragment publishFragment = new PublishJournalFragment();

					publishFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.m_theme_top_toolbar_bottom_none);

					Bundle args = new Bundle();

					publishFragment.setArguments(args);

					publishFragment.show(fragmentManager1, PublishJournalFragment.class.toString());
				}
			}
			break;
		}
		case 17: {
			MarkerCollector markerCollector = (MarkerCollector) result;

			PoiMapFragment mapFragment = (PoiMapFragment) owner;
			if (!(TripHelper.isFragmentInvalid(mapFragment))) {

				if (markerCollector != null) {

					((MapLibreIMap) mapFragment.mapView).addAccuracyMarker(markerCollector);
				}
			}
			break;
		}
		case 18: {
			BaseInAppActivity inAppActivity = (BaseInAppActivity) owner;
			if (!(TripHelper.isActivityInvalid(inAppActivity))) {
				inAppActivity.requestPurchase((String) result);
			}
			break;
		}
		case 19: {
			Expense expense = (Expense) result;
			ExpenseEditFragment editFragment1 = (ExpenseEditFragment) owner;
			if (!(TripHelper.isFragmentInvalid(editFragment1))) {
				if (expense != null) {
					editFragment1.expense = expense;

					// A positive amount is shown as Double text, so for example 12.5 shows as
					// "12.5". Zero or negative amounts clear the field, which is always the case
					// for new expenses.
					if (expense.amount > 0.0D) {
						(editFragment1.viewBinding).inputField
							.replaceText(Double.valueOf(expense.amount).toString());
					} else {
						AppUtils.clearEditText(
							(editFragment1.viewBinding).inputField.getEditText());
					}
					(editFragment1.viewBinding).secondInputField.replaceText(editFragment1.expense.note);
					(editFragment1.viewBinding).thirdInputField.replaceText(editFragment1.expense.vendor);
					(editFragment1.viewBinding).secondInputField
						.replaceText(editFragment1.expense.note);
					if (expense.date != null) {
						editFragment1.setDate(expense.date);
					}
					editFragment1.bindCategory(expense.currency);

					editFragment1.bindCurrency(1, expense.paymentMode);

					editFragment1.bindCurrency(2, expense.category);
					MultiRoleHandler saveHandler = new MultiRoleHandler(editFragment1, 8);
					// The save task is wired only when the fragment sits inside an
					// ExpenseEditDialog, since only that parent's save button receives it.
					if (!(editFragment1.getParentFragment() instanceof ExpenseEditDialog)) {
						editFragment1.getActivity();
					} else {
						(((ExpenseEditDialog) editFragment1.getParentFragment())
							.binding.saveButton)
							.setWaitingTask(saveHandler);
					}
					editFragment1.hideProgress();
					if (editFragment1.pictureHolder != null) {
						// With a receipt name, the progress bar is shown and the image is loaded
						// from cache or the network, using a receipt path built from the local
						// voyage id and the voyage id. Without one, the picture holder is hidden
						// and the caption is shown.
						if (!AppUtils.isEmpty(expense.receiptName)) {
							if (editFragment1.viewBinding != null) {
								(editFragment1.viewBinding.headerBinding.progressBar)
									.setVisibility(View.VISIBLE);
							}
							Context imageContext = editFragment1.pictureHolder.imageView.getContext();

							ImageLoader.loadFromCacheOrNetwork(expense.receiptName,
								expense.receiptUrl, GuidePaths.getInstance(imageContext)
									.getReceiptPicPath(expense.localVoyageId, expense.voyageId),
								com.bumptech.glide.Priority.NORMAL,
								editFragment1.pictureHolder.imageView);
						} else {
							editFragment1.pictureHolder.setVisibility(View.GONE);
							(editFragment1.viewBinding.captionStyle)
								.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			break;
		}
		case 20: {
			Object[] data = (Object[]) result;

			GuideUpdateSyncFragment syncFragment = (GuideUpdateSyncFragment) owner;

			if (!(TripHelper.isFragmentInvalid(syncFragment))) {
				if (data != null) {
					// data[0] is the Integer from compute, so toString and parseInt give back the
					// same count.
					int unreadUpdateNumber = Integer.parseInt(data[0].toString());

					((SquareTextView) syncFragment.binding.counterView)
						.setText(AppUtils.format(syncFragment.getContext(), "%d",
							new Object[] { Integer.valueOf(unreadUpdateNumber) }));
					// A positive count gives the red background and enables both review and send.
					// Zero gives the green background and disables both.
					if (unreadUpdateNumber > 0) {
						((SquareTextView) syncFragment.binding.counterView)
							.setBackgroundResource(R.drawable._bkg_button_circle_red);

						((TextViewStyleBase) syncFragment.binding.reviewButton).setEnabled(true);

						((TextViewStyleBase) syncFragment.binding.sendButton).setEnabled(true);
					} else {
						((SquareTextView) syncFragment.binding.counterView)
							.setBackgroundResource(R.drawable._bkg_button_circle_green);

						((TextViewStyleBase) syncFragment.binding.reviewButton).setEnabled(false);

						((TextViewStyleBase) syncFragment.binding.sendButton).setEnabled(false);
					}
					syncFragment.getContext();

					// A null last-sync text shows as an empty but visible label.
					String lastEntryExportFormated = data[1] == null ? "" : data[1].toString();
					((TextViewStyleBase) syncFragment.binding.lastSyncText).setText(lastEntryExportFormated);
					((TextViewStyleBase) syncFragment.binding.lastSyncText).setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		case 21: {
			String itineraryName = (String) result;

			ItineraryEditFragment itineraryFragment = (ItineraryEditFragment) owner;
			if (!(TripHelper.isFragmentInvalid(itineraryFragment))) {
				// An unnamed itinerary opens the naming dialog with the prompt message instead of
				// saving.
				if (AppUtils.isEmpty(itineraryName)) {
					String message = itineraryFragment.getString(R.string.Name_your_itinerary_before_saving);
					ItineraryNameDialog.show2(-1, itineraryFragment
							.getChildFragmentManager(), message, "", "");
				} else {
					ItineraryEditFragment.saveItinerary(itineraryFragment);
				}
			}
			break;
		}
		case 22: {
			ArrayList markerItems = (ArrayList) result;

			BaseMapController mapController = (BaseMapController) owner;
			// A null list is ignored; otherwise the gate markers replace the map view's
			// accommodation set.
			if (!(TripHelper.isFragmentInvalid(mapController)) && markerItems != null) {
				((AbstractMapView) mapController.mapView).setAccommodation(markerItems);
			}
			break;
		}
		case 23: {
			AddressFilterKey addressFilterKey = (AddressFilterKey) result;
			AddressViewModel addressViewModel = (AddressViewModel) owner;
			// Posted without a validity check, because the owner is a view model; a null key is
			// posted as well.
			addressViewModel.post(addressFilterKey);
			break;
		}
		case 24: {
			BaseTransportFragment transportFragment = (BaseTransportFragment) owner;
			JSONObject json7 = (JSONObject) result;
			// Content is bound only for a non-null object with at least one key. An empty object,
			// for example when the item lookup finds nothing, changes nothing.
			if (!(TripHelper.isFragmentInvalid(transportFragment)) &&
					json7 != null && json7.length() != 0) {
				transportFragment.bindContent(transportFragment.getView(), json7);
			}
			break;
		}
		case 25: {
			String name = (String) result;
			RateReviewFragment rateReviewFragment = (RateReviewFragment) owner;
			if (!(TripHelper.isFragmentInvalid(rateReviewFragment)) &&
					rateReviewFragment.nameEditText != null) {
				rateReviewFragment.nameEditText.setText(AppUtils.orDefault(name, ""));
			}
			break;
		}
		case 26: {
			List items = (List) result;
			WeldaRaFragment pictureFragment = (WeldaRaFragment) owner;
			if (!(TripHelper.isFragmentInvalid(pictureFragment))) {

				// Index 0 is used when the fragment shows the front and 1 otherwise, together with
				// the two-item list from compute.
				pictureFragment.gestureHandler.setPictures(pictureFragment.isFront ? 0 : 1, items);
			}
			break;
		}
		case 27: {
			String aboutHtml = (String) result;

			MorePanelFragment morePanelFragment = (MorePanelFragment) owner;
			if (!AppUtils.isEmpty(aboutHtml) && !(TripHelper.isFragmentInvalid(morePanelFragment))) {
				String title = morePanelFragment.getString(R.string.About);

				BaseWebDialog.showWebDialogFull(-1, new StringBuilder().append(new StringBuilder()
					.append("file://").toString())
					.append(GuidePaths.getInstance(morePanelFragment.getContext()).getDataDir())
					.append("/files")
					.toString(), false, title, aboutHtml, -1,
					!(morePanelFragment.getActivity() instanceof FensaRiaActivity) &&
						!(morePanelFragment.getActivity() instanceof TripActivity), -1, false, false, null, null, false,
					morePanelFragment.getChildFragmentManager());
			}
			break;
		}
		case 28: {
			JSONObject json1 = (JSONObject) result;
			TalbeVoFrontBackFragment frontBackFragment = (TalbeVoFrontBackFragment) owner;
			if (!(TripHelper.isFragmentInvalid(frontBackFragment))) {
				if (json1 != null) {
					// The raw front_image and back_image values from the blob are passed as they
					// are, unlike case 26, which replaces https values.
					TalbeVoActivity.loadImage(json1.optString("front_image"),
						frontBackFragment.frontImageView);
					TalbeVoActivity.loadImage(json1.optString("back_image"),
						frontBackFragment.backImageView);
				}
			}
			break;
		}
		default: {
			TalbeVoTextFragment textFragment = (TalbeVoTextFragment) owner;
			String text = (String) result;
			if (!(TripHelper.isFragmentInvalid(textFragment)) &&
					textFragment.descriptionView != null) {
				// A null text is shown as "". The view must exist, because the fragment may have
				// no view yet.
				textFragment.descriptionView.setText(AppUtils.orDefault(text, ""));
			}
			break;
		}
		}
	}

	/**
	 * Only types 9 and 16 act here. The delete progress bar shown for type 9 is hidden again on
	 * deliver's failure path, and the spinner started for type 16 is stopped by hideRefreshing in
	 * deliver.
	 */
	@Override
	public void onPreExecute() {
		switch (taskType) {
		case 9:
			((DeleteTravelDialog) owner).progressBar.setVisibility(View.VISIBLE);
			break;
		case 16:
			SwipeRefreshLayout refreshLayout = ((JournalFragment) owner).swipeRefresh;
			if (refreshLayout != null)
				refreshLayout.setRefreshing(true);
			break;
		}
	}

	// Rethrows checked exceptions (such as JSON parse errors) without declaring them.
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		// The cast to E is unchecked and erased, so nothing is checked at run time and the
		// original throwable propagates unchanged, with its own type and stack trace.
		throw (E) thrown;
	}
}
