/*
 * Shows a cruise trip item. bindContent fills the supplier, ship, name, night count, embarkation
 * and disembarkation, dates and times, and comments, then queues journal loading on the disk
 * thread. The header shows the cruise image when its URL is a valid HTTP URL. Otherwise
 * applyDarkTheme swaps in a drawable background and darker control and text colors, and records
 * that in darkTheme. headerController is created inside bindContent before bindCompanyLogo uses
 * it, and onDestroy releases it.
 */
package app.trip2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import callback.HeaderImageCallback;
import v1.ColorUtils;
import app.trip.util.TripUtils;
import app.task.TaskExecutor;
import app.image.ImageViewController;
import app.journal.JournalLoader;
import app.widget.ImageLoader;
import app.fensaria.TripMotionListener;
import app.support.GuidePaths;
import app.support.TripHelper;
import util.AppUtils;

public class TripCruiseDialog extends BaseTransportFragment {
	/**
	 * Wraps the header image view; it is null until bindContent runs and again after onDestroy.
	 */
	public ImageViewController headerController;
	/**
	 * Set only by applyDarkTheme; once it is true, restoreTextColors skips its recoloring.
	 */
	public boolean darkTheme;
	
	@Override
	public final boolean bindCompanyLogo(View rootView, JSONObject journalItem) {

		// Requires headerController to be set, which bindContent does just before calling this.
		// The return value tells bindContent whether a header photo is used.
		String url = journalItem.optString("cruise_image_url");

		if (AppUtils.isValidHttpUrl(url)) {
			headerController.setImageCallBack(new HeaderImageCallback(this, 11));

            // The image is stored in the pictures directory under a file name taken from the URL.
            String imageFileName = AppUtils.getFileNameFromUrl(url);
			ImageLoader.loadFromCacheOrNetwork(imageFileName, url, GuidePaths.getInstance(getContext()).getPicturesDir(),
					Priority.IMMEDIATE, headerController.imageView);
			return true;
		} else {
			applyDarkTheme();
			return false;
		}
	}
	
	@Override
	public final void onTravelersChanged(boolean hasAtLeastOneInboundTraveler) {
		if (hasAtLeastOneInboundTraveler) {
			getView().findViewById(R.id.userCruiseInfoCV).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.userCruiseInfoCV).setVisibility(View.GONE);
		}
	}

	public final void applyDarkTheme() {
        final Integer backButtonId = R.id.backBtn;
		darkTheme = true;
		// The header stays visible but shows the cruise_large drawable as its background instead
		// of a photo.
		headerController.clearImage();
		headerController.setVisibility(View.VISIBLE);
		headerController.setBackgroundRes(com.globus.avalon.guides.R.drawable.cruise_large);
		// The back and share buttons may be null, so each is recolored only when present.
		if (backButton != null) {
			backButton.setTextColor(ColorUtils.getColorStateList(getContext(), com.globus.avalon.guides.R.drawable._txt_icon_dark_gray_color));
		}
		if (shareButton != null) {
			shareButton.setTextColor(ColorUtils.getColorStateList(getContext(), com.globus.avalon.guides.R.drawable._txt_icon_dark_gray_color));
		}
		// The back button id is cleared from both the start and end constraint sets of the motion
		// layout, so neither keyframe keeps constraints for it.
		transportMotionLayout.getConstraintSet(R.id.startConstraintSet).clear(backButtonId);
		transportMotionLayout.getConstraintSet(R.id.endConstraintSet).clear(backButtonId);
		((TextView) getView().findViewById(R.id.cruiseNameTV)).setTextColor(ColorUtils.getColor(getContext(), R.color.darkGreyColor));
		TripHelper.applyStatusBarAppearance(true, true, this);
	}

	public final void restoreTextColors() {
		// Without the dark theme, the delete and share buttons copy the back button's current text
		// colors, so backButton must be non-null here.
		if (darkTheme == false) {
			final ColorStateList backBtnTextColorSl = backButton.getTextColors();
			if (deleteButton != null) {
				deleteButton.setTextColor(backBtnTextColorSl);
			}
			if (shareButton != null) {
				shareButton.setTextColor(backBtnTextColorSl);
			}
		}
	}

	/**
	 * For cruises, the arrival and departure labels use the address fields rather than airport
	 * names.
	 */
	@Override
	public final String arrivalAirportOrAddress(JSONObject item) {
		return item.optString("arrival_address");
	}

	@Override
	public final String departureAirportOrAddress(JSONObject item) {
		return item.optString("departure_address");
	}
	
	public static void bindLogo(JSONObject tripItem, View rootView, Context context) {
		boolean hasCruiseLogo = false;
		final int externalId;
		// A missing supplier gives -1, and a supplier without external_id gives 0 from optInt.
		// Only a positive id loads a logo; every other case hides the view.
		final JSONObject supplier = tripItem.optJSONObject("supplier");
		
		if (supplier == null) {
			externalId = -1;
		} else {
			externalId = supplier.optInt("external_id");
		}
		
		final ImageViewWithCallBack logoIV = (ImageViewWithCallBack)rootView.findViewById(com.globus.avalon.guides.R.id.logoIV);
		if (externalId > 0) {
			hasCruiseLogo = true;

			logoIV.setImageCallBack(new ImageViewController(logoIV));
			ImageViewController.applyMaxSize(0.3f, 0.3f, logoIV);
			
			final String url = "https://cdn.vendor.example/assets/images/manage/cruises-tours/" + externalId + ".jpg";
			// The cache name and the URL both embed the id. For example, id 42 is cached as
			// picture_cruise_logo_img_42.jpg.png in the graphics directory.
			ImageLoader.loadFromCacheOrNetwork("picture_cruise_logo_img_" + externalId + ".jpg" + ".png",
					url, GuidePaths.getInstance(context).getGraphicsDir(), Priority.IMMEDIATE, logoIV);
		}
		
		if (hasCruiseLogo == false) {
			logoIV.setVisibility(View.GONE);
		}
	}
	
	public static void bindEmbarkation(View rootView, JSONObject tripItem) {
		((TextView)rootView.findViewById(R.id.embarkationTitleTv)).setText(departureCityOrUserCityName(tripItem));
    	final TextView adressPortTv = (TextView)rootView.findViewById(R.id.embarkationAddressTv);
    	AppUtils.setTextOrHide(adressPortTv, tripItem.optString("departure_address"));
	}
	
	@Override
    public final void bindContent(View rootView, final JSONObject item) {
		try {
			final Context context = rootView.getContext();
            rootView.findViewById(R.id.shareBtn).setVisibility(View.GONE);
            bindLogo(item, rootView, context);
            final TextView supplierTV = (TextView)rootView.findViewById(R.id.cruiseSupplierTV);
        	final JSONObject supplierObj = item.optJSONObject("supplier");
        	// A missing supplier or ship object yields an empty name, which hides its text view.
        	final String supplier = supplierObj == null ? "" : AppUtils.nonNullOr(supplierObj.optString("name"), "");
            if (AppUtils.isBlank(supplier)) {
            	supplierTV.setVisibility(View.GONE);
            } else {
            	supplierTV.setVisibility(View.VISIBLE);
            	supplierTV.setText(supplier);
            }
            final TextView shipTV = (TextView)rootView.findViewById(R.id.shipNameTV);
            final JSONObject shipObj = item.optJSONObject("ship");
            final String ship = shipObj == null ? "" : AppUtils.nonNullOr(shipObj.optString("name"), "");
            if (AppUtils.isBlank(ship)) {
            	shipTV.setVisibility(View.GONE);
            } else {
            	shipTV.setVisibility(View.VISIBLE);
            	shipTV.setText(ship);
            }
            // View.INVISIBLE is passed as the visibility for the no-text case, so the name view
            // keeps its layout space.
            AppUtils.setTextOrVisibility((TextView)rootView.findViewById(R.id.cruiseNameTV),
            		item.optString("name"), View.INVISIBLE);
            
            final TextView nightCounterTV = (TextView)rootView.findViewById(R.id.nightDurationTV);
            final View durationLL = rootView.findViewById(R.id.durationLL);
            final int nightsCount = item.optInt("nb_nights");
            // One night uses the singular string. More than one formats the count into
            // STRING_nights, so 3 is passed as "3". Zero, a negative value or a missing nb_nights
            // hides the duration row.
            if (nightsCount == 1) {
                durationLL.setVisibility(View.VISIBLE);
                nightCounterTV.setText(R.string._1_night);
            } else if (nightsCount > 0) {
                durationLL.setVisibility(View.VISIBLE);
                final String nightsPart = getString(R.string.STRING_nights, String.valueOf(nightsCount));
                nightCounterTV.setText(nightsPart);
            } else {
            	durationLL.setVisibility(View.GONE);
            }
            
            // A new controller wrapping travelHeaderIV is created on every bind. It is made
            // visible before the logo step decides between a photo and the dark theme.
            headerController = new ImageViewController(0.5f, 0.3f,
                     (ImageViewWithCallBack) rootView.findViewById(R.id.travelHeaderIV));
            headerController.setVisibility(View.VISIBLE);
            final boolean showPhoto = bindCompanyLogo(rootView, item);
            
            transportMotionLayout.setTransitionListener(new TripMotionListener(this, 1));
            
            // Embarkation is bound in both branches; the disembarkation card is filled and shown
            // only when the stops differ.
            if (isSameStops(item) == false) {
            	bindEmbarkation(rootView, item);
            	((TextView)rootView.findViewById(R.id.disembarkationTitleTV)).setText(arrivalCityOrUserCityName(item));
            	AppUtils.setTextOrHide((TextView)rootView.findViewById(R.id.disembarkationAddressTv),
            			item.optString("arrival_address"));
            	
            	rootView.findViewById(R.id.disembarkationCV).setVisibility(View.VISIBLE);
            } else {
            	bindEmbarkation(rootView, item);
            	rootView.findViewById(R.id.disembarkationCV).setVisibility(View.GONE);
            }
            
            // The full info card is used when the endpoints differ or there is a photo, ship or
            // supplier to show. Otherwise only the date-only card with the departure date appears,
            // and the info card is hidden.
            if (isSameEndpoints(item) == false || showPhoto || !AppUtils.isBlank(ship) || !AppUtils.isBlank(supplier)) {
            	final OffsetDateTime departureDateTime = TripUtils.parseOffsetDateTime(item.optString("departure"));
                final OffsetDateTime estimatedDepartureDateTime = TripUtils.parseOffsetDateTime(item.optString("estimated_departure"));
                DateTimeFormatter longDateFormatter = AppUtils.getLongDateFormatter(context);
            	// An estimated departure time wins. The scheduled time is shown only when
            	// departure_has_time is set; otherwise the time row is hidden.
            	if (AppUtils.isNullOrBlankObject(estimatedDepartureDateTime) == false) {
            		((TextView)rootView.findViewById(R.id.timeDepartureTV)).setText(AppUtils.formatTimeRange(estimatedDepartureDateTime, null, false, false, context));
            		rootView.findViewById(R.id.timeDepartureTV).setVisibility(View.VISIBLE);
            	} else if (departureDateTime != null && item.optBoolean("departure_has_time")) {
            		((TextView)rootView.findViewById(R.id.timeDepartureTV)).setText(AppUtils.formatTimeRange(departureDateTime, null, false, false, context));
            		rootView.findViewById(R.id.timeDepartureTV).setVisibility(View.VISIBLE);
                } else {
                	rootView.findViewById(R.id.timeDepartureTV).setVisibility(View.GONE);
            	}
                
                final TextView depDate = (TextView)rootView.findViewById(R.id.embarkationDateTV);
                if (departureDateTime == null) {
                	depDate.setVisibility(View.GONE);
                } else {
                    depDate.setText(departureDateTime.format(longDateFormatter));
                    depDate.setVisibility(View.VISIBLE);
                }
                
                final TextView arrivalDate = (TextView)rootView.findViewById(R.id.disembarkationDateTV);
            	// The arrival date comes from the scheduled arrival. When arrival_has_time is set,
            	// the time row shows a range from the scheduled to the estimated arrival.
            	final OffsetDateTime arrivalDateTime = TripUtils.parseOffsetDateTime(item.optString("estimated_arrival"));
            	final OffsetDateTime arrivalDateTimeOrig = TripUtils.parseOffsetDateTime(item.optString("arrival"));
            	if (arrivalDateTimeOrig == null) {
            		arrivalDate.setVisibility(View.GONE);
            	} else {
            		arrivalDate.setText(arrivalDateTimeOrig.format(longDateFormatter));
            		arrivalDate.setVisibility(View.VISIBLE);
            	}
            	
            	final TextView disembarkationTimeTv = (TextView)rootView.findViewById(R.id.disembarkationTimeTV);
            	if (item.optBoolean("arrival_has_time")) {
            		disembarkationTimeTv.setText(AppUtils.formatTimeRange(arrivalDateTimeOrig, arrivalDateTime, false, false, context));
            		disembarkationTimeTv.setVisibility(View.VISIBLE);
                } else {
                	disembarkationTimeTv.setVisibility(View.GONE);
            	}
            } else {
            	// Exceptions in the date-only path are caught here, so journal loading and the
            	// comments below still run.
            	try {
					rootView.findViewById(R.id.dateOnlyBC).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.cruiseInfoCV).setVisibility(View.GONE);
                	final OffsetDateTime oneDate = TripUtils.parseOffsetDateTime(item.optString("departure"));
                    final TextView depDate = (TextView)rootView.findViewById(R.id.dateOnlyTV);
                    if (oneDate != null) {
                        depDate.setText(oneDate.format(AppUtils.getLongDateFormatter(rootView.getContext())));
                        depDate.setVisibility(View.VISIBLE);
                    }
            	} catch (Exception e) {
            	}
            }
            
            TaskExecutor.runOnDiskThread(new JournalLoader(this, item, false, 6));
            
            String userInfos;
            final JSONObject theUserInfos = item.optJSONObject("user_infos");
            // Comments from a non-empty user_infos come first. When they are blank, or user_infos
            // is absent or empty, additional_infos is used instead.
            if (theUserInfos != null && theUserInfos.length() > 0) {
                userInfos = theUserInfos.optString("comments");
                if (AppUtils.isBlank(userInfos)) {
                	userInfos = AppUtils.nonNullOr(item.optString("additional_infos"), "");
                }
            } else {
                userInfos = AppUtils.nonNullOr(item.optString("additional_infos"), "");
            }
            String commentStr = item.optString("description");
            // The description is appended after two HTML line breaks when text already exists,
            // then the result is rendered as HTML. For example, "Bring passports" plus "Port tax
            // included" becomes "Bring passports<br><br>Port tax included".
            if (AppUtils.isBlank(commentStr) == false) {
            	if (AppUtils.isBlank(userInfos) == false) {
            		userInfos += "<br><br>";
            	}
            	userInfos += commentStr;
            }

            if (AppUtils.isBlank(userInfos)) {
            	rootView.findViewById(R.id.comments_ll).setVisibility(View.GONE);
            } else {
            	final TextView commentsTv = (TextView)rootView.findViewById(R.id.commentsTV);
                commentsTv.setText(AppUtils.htmlToSpanned(userInfos));
            }
        } catch (Exception e) {
        	// Any binding failure closes the dialog instead of leaving a partly bound cruise
        	// screen open.
        	dismiss();
        }
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(com.globus.avalon.guides.R.layout.trip_cruise_dialog, container, false);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		
		// The null check covers a dialog destroyed before bindContent created the controller.
		// Clearing the field afterwards stops a second onDestroy from releasing it again.
		if (headerController != null) {
			headerController.release();
			headerController = null;
		}
	}
}
