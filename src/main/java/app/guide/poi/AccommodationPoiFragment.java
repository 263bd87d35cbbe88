/*
 * Shows the detail screen for an accommodation point of interest, on top of the shared POI detail
 * fragment. bindViews looks up and wires the views once. onViewTypeChanged then loads the main
 * picture and a hotel-chain logo, binds the current poi through bindPoi and queues a TripDataTask
 * in pendingTask. handleEventPayload takes an Object array whose first element is a numeric code
 * and, by that code, rebinds a POI, shows pictures or a safety score, or fills the linked-POI
 * list. Clicks on the edit button open either an error report or an edit dialog, chosen from the
 * POI's trip and owner ids, and onDestroy drops the view references.
 */
package app.guide.poi;

import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItineraryRowAdapter;
import app.dialog.PairSelectionListener;
import app.feedback.PoiErrorReportDialog;
import app.itinerary2.TripDataTask;
import app.poi2.PointOfInterest2;
import app.poimenu.PoiMenuActions;
import app.schedule2.WebUtils;
import app.support.GuidePaths;
import app.task.TaskExecutor;
import app.text.TextConverter;
import app.util.RecyclerUtils;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import app.view.accommodation.AddAccommodationDialog;
import app.widget.ImageLoadCallback;
import app.widget.ImageLoader;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.list.LinearLayoutListView;

import guideheader.GuideTranslation;

import java.util.ArrayList;
import java.util.List;


import poidetail.PoiDetailClickHandler;

public class AccommodationPoiFragment extends PoiDetailBaseFragment implements PairSelectionListener {
	
	public ImageViewWithCallBack headerLogoIV;
	public TextView categoryTV;

	public TextView titlePoiTV;
	public TextView translationTitleTV;
	public View routeBtn;
	public View locateOnMapBtn;
	public View contactInfoInc;
	public TextView contactInfoTV;
	public PoiDetailClickHandler visitSection;
	public PoiDetailClickHandler reservationSection;
	public ItineraryRowAdapter linkedPoiAdapter;
	public RecyclerView linkedPoiRV;
	public LinearLayoutListView checkingRV;
	
	public View travellerLoadingView;
	
	/**
	 * Kind 0 listener, handed to the linked-POI adapter in bindViews. onDestroy sets it to null,
	 * so it is used only between those two calls.
	 */
	public PoiDetailListener itemListener = new PoiDetailListener(this, 0);

	public View editPoiInc;
	public TextView editPoiBtn;
	public TextView visitCallTitleTV;
	public TextView visitEmailTitleTV;
	public TextView visitWebsiteTitleTV;

	/**
	 * Built in bindViews. Every bindPoi hides its root view, so the header never shows on this
	 * screen.
	 */
	public GuideTranslation accommodationHeader;

	/**
	 * super.bindViews must run first, because later steps use base state such as
	 * getChildFragmentManager and the click handling in this class.
	 */
	@Override
	public final void bindViews(View fragmentView, int newMode) {
		super.bindViews(fragmentView, newMode);

		categoryTV = (TextView)fragmentView.findViewById(R.id.categoryTV);
		headerLogoIV = (ImageViewWithCallBack)fragmentView.findViewById(R.id.headerAccommodationLogoIV);
		headerLogoIV.setImageCallBack(new HeaderLogoCallback(headerLogoIV));
		accommodationHeader = new GuideTranslation(fragmentView, 1);

		titlePoiTV = (TextView) fragmentView.findViewById(R.id.titlePoiTV);
		translationTitleTV = (TextView) fragmentView.findViewById(R.id.translationTitleParagraphTV);

		editPoiInc = fragmentView.findViewById(R.id.editPoiInc);
		editPoiBtn = (TextView)fragmentView.findViewById(R.id.editPoiBtn);
		editPoiBtn.setOnClickListener(this);
		// Starts hidden. bindPoi shows it only for a creator's chain POI or a trip POI.
		editPoiInc.setVisibility(View.GONE);

		locateOnMapBtn = fragmentView.findViewById(R.id.locateOnMapBtn);
		locateOnMapBtn.setOnClickListener(this);

		routeBtn = fragmentView.findViewById(R.id.routeBtn);
		routeBtn.setOnClickListener(this);
		
		contactInfoTV = (TextView)fragmentView.findViewById(R.id.contactInfo);
		View iconAddress = fragmentView.findViewById(R.id.iconAddress);
		// The address icon is hidden for every accommodation, whatever the POI holds.
		iconAddress.setVisibility(View.GONE);
		contactInfoInc = fragmentView.findViewById(R.id.contactInfoInc);

		// Built here without a poi. bindPoi assigns visitSection.poi and toggles its call, email
		// and web views on each bind.
		visitSection = new PoiDetailClickHandler(fragmentView, getChildFragmentManager());
		
		linkedPoiRV = (RecyclerView) fragmentView.findViewById(R.id.linkedPoiRV);
		RecyclerUtils.setupRecyclerView(linkedPoiRV, false, 5, linkedPoiRV.getContext());
		linkedPoiAdapter = new ItineraryRowAdapter(itemListener, 1);
		linkedPoiRV.setAdapter(linkedPoiAdapter);

		checkingRV = (LinearLayoutListView) fragmentView.findViewById(R.id.checkingRV);

		travellerLoadingView = fragmentView.findViewById(R.id.travellerLoadingViewProgress);

		visitCallTitleTV = (TextView)fragmentView.findViewById(R.id.visitCallTitleTV);
		visitEmailTitleTV = (TextView)fragmentView.findViewById(R.id.visitEmailTitleTV);
		visitWebsiteTitleTV = (TextView)fragmentView.findViewById(R.id.visitWebsiteTitleTV);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.guide_html_poi_activity_accommodation_type;
	}

	@Override
	public final void hidePicture() {
		pictureHolder.clearImage();
		pictureHolder.setVisibility(View.GONE);
	}

	@Override
	public final void onViewTypeChanged(int oldViewType) {
		// Needs a non-null poi, because p is dereferenced before any null check. The logo steps
		// run only while the view exists; the description, bind and task steps run either way.
		loadPoiPicture(poi);
		PointOfInterest2 p = poi;
		int localPoiId = p.localPoiId;
		if (!isViewDestroyed()) {
			String chainCode = p.chainCode;
			// A blank chain code cancels any logo load still pending on the header image, so a
			// logo from an earlier POI cannot arrive late.
			if (AppUtils.isBlank(chainCode)) {
				ImageLoadCallback callBack = headerLogoIV.callBack;
				if (callBack != null) callBack.cancelLoad();
			} else {
				String fileName = android.support.v4.media.a_2.r("picture_acco_logo_img_", chainCode, ".png");
				if (AppUtils.isBlank(fileName)) {
					ImageLoadCallback callBack = headerLogoIV.callBack;
					if (callBack != null) callBack.cancelLoad();
				} else {
					// If conversion throws, the raw chain code is kept and still uppercased for
					// the download address below.
					try {
						chainCode = TextConverter.convert(chainCode);
					} catch (Exception e) {
						// keep the raw chain code when it cannot be converted
					}
					String pictureUrl = android.support.v4.media.a_2.r("https://cdn.travelguide.example/assets/images/manage/hotel-logos/", chainCode.toUpperCase(), ".png");
					// The file name keeps the unconverted chain code, while the download address
					// uses the converted, uppercased one.
					ImageLoader.loadImageAt(fileName, pictureUrl, GuidePaths.getInstance(headerLogoIV.getContext()).getGraphicsDir(), headerLogoIV);
				}
			}
		}

		showDescription(p.showFullDescription);

		bindPoi(p);

		// replaceSave takes the old pendingTask, so a new view-type change swaps in a fresh
		// TripDataTask instead of stacking another one.
		pendingTask = TaskExecutor.replaceSave(new TripDataTask(oldViewType, 6, this), pendingTask);
	}

	/**
	 * Ignores arrays that are null or shorter than two elements, a null code, and calls made after
	 * the view is destroyed. Any code that is not listed falls through the switch and changes
	 * nothing.
	 */
	public final void handleEventPayload(Object[] newValue) {
		if (newValue == null || newValue.length < 2) return;
		if (newValue[0] != null && !isViewDestroyed()) {
			// Exceptions from any branch are caught and logged. Views changed before the throw
			// keep their new state.
			try {
				// The first element is turned into text and parsed, so both an Integer 1212 and
				// the String "1212" pick the linked-POI branch.
				int checkCode = AppUtils.toIntOrMinusOne(newValue[0].toString());
				switch (checkCode) {
				case 1110:
					Object value = newValue[1];
					// A second element that is not a PointOfInterest2 leaves the screen unchanged
					// for this code.
					if (value != null && value instanceof PointOfInterest2) {
						PointOfInterest2 p = (PointOfInterest2) value;
						bindPoi(p);

						setNearByVisible(poi.hasNearBy);
					}
					break;
				case 1118:
					showPictureFromArgs(newValue);
					break;
				case 117:
					Object safety = newValue != null && newValue.length > 1 && newValue[1] != null ? newValue[1] : null;
					showSafetyScore(safety);
					break;
				case 1212:
					@SuppressWarnings("unchecked")
					List<PointOfInterest2> linkedList = newValue != null && newValue[1] != null && newValue[1] instanceof List ? (List<PointOfInterest2>) newValue[1] : new ArrayList<PointOfInterest2>();
					linkedPoiRV.setVisibility(AppUtils.isNullOrEmpty(linkedList) ? View.GONE : View.VISIBLE);
					linkedPoiAdapter.submitList(linkedList, null);
					break;
				}
			}
			catch (Exception e) {
				// Views changed before the exception keep their new state; nothing is rolled back.
				Log.e("AccommodationPoiFragment", "Failed to handle posted result", e);
			}
		}
	}

	/**
	 * Copies p's fields into the views, and also mutates p. hasNearBy is forced false when
	 * poiMode is 141000. Once false, it stays false, because the old value is ANDed in.
	 * hasLocationPermission is set here and drives the route and map buttons at the end.
	 */
	public final void bindPoi(PointOfInterest2 p) {
		hasLocationPermission = p.hasLocation();
		p.hasNearBy = p.hasNearBy && poiMode != 141000;

		accommodationHeader.rootView.setVisibility(View.GONE);

		visitSection.poi = p;

		titlePoiTV.setText(p.translatedName);

		AppUtils.setTextOrHide(categoryTV,p.categoryName);
		String parNameFromMtrip = p.translatedName;
		// The secondary name shows only when a translated name exists and differs from it ignoring
		// case, so "Hotel Rio" against "hotel rio" hides the line.
		if (parNameFromMtrip != null && !parNameFromMtrip.equalsIgnoreCase(p.secondaryName)) {
			translationTitleTV.setVisibility(View.VISIBLE);
			translationTitleTV.setText(p.secondaryName);
		}
		else {
			translationTitleTV.setVisibility(View.GONE);
		}

		// Each contact button shows only when its value passes its own check: a non-blank phone, a
		// valid http homepage, an email longer than three characters.
		visitSection.firstButton.setVisibility(AppUtils.isBlank(p.phone) ? View.GONE : View.VISIBLE);
		visitSection.webOrContainerView.setVisibility(AppUtils.isValidHttpUrl(p.homepage) ? View.VISIBLE : View.GONE);
		visitSection.secondButton.setVisibility(p.email != null && p.email.length() > 3 ? View.VISIBLE : View.GONE);

		// A creator needs positive chainId and userId, and the userId must equal the share id of
		// the current session.
		boolean isCreator = p.chainId > 0 && p.userId > 0 && p.userId == UserSessionManager.getShareId(getContext());
		// A trip POI has either a positive tripId, or tripId 0 with a non-blank localId. A
		// negative tripId never counts, even with a localId.
		boolean isTrip = p.tripId == 0 && !AppUtils.isBlank(p.localId) || p.tripId > 0;
		if (!isCreator && !isTrip) {
			editPoiInc.setVisibility(View.GONE);
		}
		else {
			editPoiInc.setVisibility(View.VISIBLE);
			// The same button reads Report error for trip POIs and Edit information otherwise,
			// matching the two dialogs that onClick opens.
			editPoiBtn.setText(p.tripId > 0 ? R.string.Report_error : R.string.Edit_information);
		}
		
		setNearByVisible(p.hasNearBy);
		
		PointOfInterest2 poi2 = poi;
		if (poi2 != null) {
			visitCallTitleTV.setText(poi2.phone);
			visitEmailTitleTV.setText(poi2.email);
			visitWebsiteTitleTV.setText(WebUtils.hostName(poi2.homepage, true));
		}
		
		if (contactInfoTV != null && contactInfoInc != null) {
			// The description span fills the contact block. A null span hides the block and its
			// text together.
			Spanned descriptionSpan = getDescriptionSpanned();
			if (descriptionSpan != null) {
				contactInfoTV.setText(descriptionSpan);
				contactInfoInc.setVisibility(View.VISIBLE);
				contactInfoTV.setVisibility(View.VISIBLE);
			}
			else {
				contactInfoInc.setVisibility(View.GONE);
				contactInfoTV.setVisibility(View.GONE);
			}
		}

		// The reservation handler is created anew for a new poi or view, and then reused. Its
		// review buttons are refreshed on every qualifying bind.
		boolean isPro = p.reviewable && p.shareId > 0;
		if (isPro || p.tripId > 0) {
			if (reservationSection == null || !reservationSection.isBuiltFor(p, getView())) {
				if (reservationSection != null) reservationSection.clearViews();
				reservationSection = new PoiDetailClickHandler(getView(), p, getChildFragmentManager());
			}
			reservationSection.updateReviewButtons(p.hasReview && p.tripId > 0);
		}

		if (routeBtn != null) {
			// Both location buttons are shown and enabled only when p has a location, as set at
			// the top of this method.
			routeBtn.setVisibility(hasLocationPermission ? View.VISIBLE : View.GONE);
			routeBtn.setEnabled(hasLocationPermission);
		}
		if (locateOnMapBtn != null) {
			locateOnMapBtn.setVisibility(!hasLocationPermission ? View.GONE : View.VISIBLE);
			locateOnMapBtn.setEnabled(hasLocationPermission);
		}
	}

	@Override
	public final void onValuesSelected(int first, int second) {
		// handleMenuAction gets second as its first argument and first as its second.
		PoiMenuActions.handleMenuAction(second, first, poi, reviewSubscription, this);
	}

	@Override
	public final void onClick(View v) {
		// With no poi bound, every click is dropped, including those the base class would handle.
		if (poi == null) return;

		// Checked before the owner test, so a trip POI always gets the error report dialog, even
		// with no shareId or userId.
		if (v.getId() == R.id.editPoiBtn && poi.tripId > 0) {
			PoiErrorReportDialog.showDialog(getChildFragmentManager());
			return;
		}

		// POIs that have neither a shareId nor a userId of at least 1 send every click, the edit
		// button included, to the base handler.
		if (poi.shareId < 1 && poi.userId < 1) {
			super.onClick(v);
			return;
		}

		if (v.getId() == R.id.editPoiBtn) {
			// The dialog receives localPoiId along with the viewMode and categoryId read in
			// onCreate.
			AddAccommodationDialog.showDialog(poi.localPoiId, viewMode, categoryId, getChildFragmentManager());
			return;
		}
		super.onClick(v);

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without fragment arguments, both categoryId and viewMode default to 1. With arguments, a
		// missing key yields Bundle's default of 0.
		categoryId = args != null ? args.getInt("period") : 1;
		viewMode = args != null ? args.getInt("dayNumber") : 1;
	}

	@Override
	public final void onDestroy() {
		// Drops the view references after the base teardown. The lists are detached from their
		// adapters before being dropped, so they no longer point at them.
		super.onDestroy();
		contactInfoInc = null;
		locateOnMapBtn = null;
		routeBtn = null;
		titlePoiTV = null;
		translationTitleTV = null;
		categoryTV = null;
		

		if (linkedPoiRV != null) {
			linkedPoiRV.setAdapter(null);
			linkedPoiAdapter = null;
			linkedPoiRV = null;
		}
		if (checkingRV != null) {
			checkingRV.setAdapter(null);
			checkingRV = null;
		}

		contactInfoTV = null;

		if (visitSection != null) {
			// Clears the handler's own view, manager and poi references before dropping it, since
			// other objects may still reference the handler.
			visitSection.webOrContainerView = null;
			visitSection.firstButton = null;
			visitSection.secondButton = null;
			visitSection.fragmentManager = null;
			visitSection.poi = null;
			visitSection = null;
		}
		if (reservationSection != null) {
			// clearViews runs first, as it does in bindPoi when a handler is replaced.
			reservationSection.clearViews();
			reservationSection = null;
		}

		travellerLoadingView = null;
		
		editPoiInc = null;

		visitCallTitleTV = null;
		visitEmailTitleTV = null;
		visitWebsiteTitleTV = null;
		
		editPoiBtn = null;
		
		itemListener = null;

		accommodationHeader = null;
	}
}
