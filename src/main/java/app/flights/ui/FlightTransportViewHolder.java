/*
 * Shows one transport leg in a trip list row. The constructor looks up every child view once,
 * gives the card areas click listeners that report to the shared handler with codes 0 to 4, and
 * resolves the status colours. bind then fills those views from the TripItem's transport and its
 * segment. Because a recycled holder keeps the state of its previous row, bind first hides or
 * resets each optional view and then reveals only what the new item supports.
 */
package app.flights.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.TransportSegment;
import app.guide.trip.TransportLeg;
import app.parcel.ImageCallback;
import app.support.GuidePaths;
import app.fensaria.FensaRiaHandler;
import app.trip.TripItem;
import app.util3.AppUtils;
import app.util3.FontCache;
import app.widget.ImageLoader;
import v1.ColorUtils;
import app.util.ServiceRowBinder;
import format.SqlFormatter;

import com.velbevik.view.component.ImageViewWithCallBack;

public class FlightTransportViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Status badge colours are resolved once per holder so that bind can reuse them for every row.
	 */
	public final int onTimeColor;
	public final int delayedColor;
	public final int cancelledColor;
	/**
	 * Reset to -1 on every bind.
	 */
	public int expandedPosition;
	/**
	 * The leg last passed to bind; it is assigned before anything else is read from the item.
	 */
	public TransportLeg flight;

	public final TextView departureTimeView;
	public final TextView arrivalTimeView;
	public final TextView dateView;
	public final TextView departureTimeTextView;
	public final TextView arrivalTimeTextView;
	public final TextView jetLagCountView;
	public final TextView departureCodeTitleView;
	public final TextView arrivalCodeTitleView;
	public final TextView transportDurationView;
	public final TextView durationTitleView;
	public final TextView transportIconView;
	public final ImageViewWithCallBack transportLogoView;
	public final TextView transportNumberView;
	public final TextView cancelledView;
	public final TextView airportTransferIconView;
	public final TextView veriFlyIconView;
	public final TextView veriFlyShowView;
	public final TextView checkInView;
	public final TextView goToAirportView;
	public final View mapRouteButton;
	public final View flightDataContainer;
	public final View veriFlyContainer;
	public final View bookAirportButton;
	public final View checkInContainer;
	public final View spaceButtonView;
	public final LinearLayout othersServiceLayoverContainer;
	public final LinearLayout othersServiceContainer;

	public FlightTransportViewHolder(final View itemView, final FensaRiaHandler handler) {
		super(itemView);

		departureTimeView = itemView.findViewById(com.globus.avalon.guides.R.id.departureTV);
		arrivalTimeView = itemView.findViewById(com.globus.avalon.guides.R.id.arrivalTV);
		final Context context = itemView.getContext();
		dateView = itemView.findViewById(com.globus.avalon.guides.R.id.dateTV);
		departureTimeTextView = itemView.findViewById(com.globus.avalon.guides.R.id.timeDepartureTV);
		arrivalTimeTextView = itemView.findViewById(com.globus.avalon.guides.R.id.timeArrivalTV);
		jetLagCountView = itemView.findViewById(com.globus.avalon.guides.R.id.jetLagCountTV);
		departureCodeTitleView = itemView.findViewById(com.globus.avalon.guides.R.id.codeDepartureTitleTV);
		arrivalCodeTitleView = itemView.findViewById(com.globus.avalon.guides.R.id.codeArrivalTitleTV);
		mapRouteButton = itemView.findViewById(com.globus.avalon.guides.R.id.mapRouteBtn);
		transportDurationView = itemView.findViewById(com.globus.avalon.guides.R.id.transportDurationTV);
		durationTitleView = itemView.findViewById(com.globus.avalon.guides.R.id.durationTitleTV);
		transportIconView = itemView.findViewById(com.globus.avalon.guides.R.id.iconTransportTV);
		transportIconView.setVisibility(View.VISIBLE);
		transportLogoView = itemView.findViewById(com.globus.avalon.guides.R.id.headerTransportLogoIV);
		// Logo image events go to an ImageCallback for this holder with code 27.
		transportLogoView.setImageCallBack(new ImageCallback(this, 27));
		transportNumberView = itemView.findViewById(com.globus.avalon.guides.R.id.transportNumberValueTV);
		flightDataContainer = itemView.findViewById(com.globus.avalon.guides.R.id.flightDataContainerLL);
		// Each CardClickListener carries this holder and the handler, and its code says which area
		// was tapped: 0 flight data, 1 book airport, 2 veriFlyContainer, 3 check-in, 4 map route.
		flightDataContainer.setOnClickListener(new CardClickListener(this, handler, 0));
		airportTransferIconView = itemView.findViewById(com.globus.avalon.guides.R.id.iconBookAirportTransferTV);
		// The transfer icon uses the ancillaries font, so the "i" that bind sets is rendered in
		// that font.
		airportTransferIconView.setTypeface(FontCache.getAncillariesFont(context));
		bookAirportButton = itemView.findViewById(com.globus.avalon.guides.R.id.bookYourAirportLL);
		bookAirportButton.setOnClickListener(new CardClickListener(this, handler, 1));
		veriFlyContainer = itemView.findViewById(com.globus.avalon.guides.R.id.rowVeriFLYCV);
		veriFlyIconView = itemView.findViewById(com.globus.avalon.guides.R.id.iconVeriFLYTV);
		veriFlyShowView = itemView.findViewById(com.globus.avalon.guides.R.id.showVeriFLYTV);
		veriFlyContainer.setOnClickListener(new CardClickListener(this, handler, 2));
		TextView bookAnAirportTransferView = itemView.findViewById(com.globus.avalon.guides.R.id.bookAnAirportTransferTV);
		checkInView = itemView.findViewById(com.globus.avalon.guides.R.id.checkInTV);
		goToAirportView = itemView.findViewById(com.globus.avalon.guides.R.id.goToAirportTV);
		checkInContainer = itemView.findViewById(com.globus.avalon.guides.R.id.checkInLL);
		checkInContainer.setOnClickListener(new CardClickListener(this, handler, 3));
		cancelledView = itemView.findViewById(com.globus.avalon.guides.R.id.cancelledTV);

		onTimeColor = ColorUtils.getColor(context, com.globus.avalon.guides.R.color.green);
		cancelledColor = ColorUtils.getColor(context, com.globus.avalon.guides.R.color.closedTodayColor);
		delayedColor = ColorUtils.getColor(context, com.globus.avalon.guides.R.color.closedTomorrowColor);
		mapRouteButton.setOnClickListener(new CardClickListener(this, handler, 4));
		othersServiceContainer = itemView.findViewById(com.globus.avalon.guides.R.id.othersServiceCV);
		othersServiceLayoverContainer = itemView.findViewById(com.globus.avalon.guides.R.id.othersServiceLayoverCV);
		spaceButtonView = itemView.findViewById(com.globus.avalon.guides.R.id.spaceButton);
	}

	public void bind(TripItem item) {
		getClass().toString();
		flight = item.transport;
		Context context = itemView.getContext();
		// These views are reset because a recycled holder may still show the previous row.
		dateView.setVisibility(View.VISIBLE);
		othersServiceContainer.setVisibility(View.GONE);
		othersServiceLayoverContainer.setVisibility(View.GONE);
		TransportSegment transportSegment = flight.segment;
		cancelledView.setVisibility(View.GONE);
		boolean hasTracking = transportSegment.isTracked;
		String durationText = transportSegment.durationText;
		boolean fromLayover = transportSegment.fromLayover;
		String arrEst = transportSegment.arrivalIata;
		String depEst = transportSegment.departureIata;
		String transportNumber = transportSegment.flightCode;
		String transportType = transportSegment.transportType;
		String departureGMTDate = transportSegment.departure;
		String estDep = transportSegment.estimatedDeparture;
		// The badge shows only for tracked legs, and a cancelled leg takes precedence over any
		// time change. A non-blank estimated departure that differs from the scheduled one,
		// ignoring case, shows Early_departure when isDelayed is set and Delayed when it is not.
		// With no difference the badge reads On_Time, and an untracked leg keeps it hidden.
		if(hasTracking) {
			if(transportSegment.isCancelled) {
				cancelledView.setText(context.getString(com.globus.avalon.guides.R.string.Cancelled));
				cancelledView.setBackgroundColor(cancelledColor);
				cancelledView.setVisibility(View.VISIBLE);
			} else if(!AppUtils.isBlank(estDep) && !estDep.equalsIgnoreCase(departureGMTDate)) {
				if(transportSegment.isDelayed) {
					cancelledView.setText(context.getString(com.globus.avalon.guides.R.string.Early_departure));
					cancelledView.setBackgroundColor(delayedColor);
					cancelledView.setVisibility(View.VISIBLE);
				} else if(!AppUtils.isBlank(estDep) && !estDep.equalsIgnoreCase(departureGMTDate)) {
					cancelledView.setText(context.getString(com.globus.avalon.guides.R.string.Delayed));
					cancelledView.setBackgroundColor(delayedColor);
					cancelledView.setVisibility(View.VISIBLE);
				}
			} else {
				cancelledView.setText(context.getString(com.globus.avalon.guides.R.string.On_Time));
				cancelledView.setBackgroundColor(onTimeColor);
				cancelledView.setVisibility(View.VISIBLE);
			}
		}

		transportIconView.setVisibility(View.VISIBLE);
		transportIconView.setText(AppUtils.getVehicleIcon(transportType));
		// Private flights and legs without a logo URL hide the logo.
		if("Private Flight".equalsIgnoreCase(transportType) || AppUtils.isBlank(transportSegment.companyLogo))
			transportLogoView.setVisibility(View.GONE);
		else {
			String companyIconUrl = transportSegment.companyLogo;
			// The local file name is built by SqlFormatter.format from the prefix and the
			// lower-cased file name taken from the URL. loadImageAt then receives that name, the
			// URL and the guide graphics directory.
			String companIconPath = SqlFormatter.format("picture_company_logo_img_",AppUtils.getFileNameFromUrl(companyIconUrl).toLowerCase());
			GuidePaths guidePaths = GuidePaths.getInstance(context);
			ImageLoader.loadImageAt(companIconPath, companyIconUrl, guidePaths.getGraphicsDir(), transportLogoView);
		}

		if(AppUtils.isBlank(transportNumber))
			transportNumberView.setVisibility(View.GONE);
		else {
			transportNumberView.setText(transportNumber);
			transportNumberView.setVisibility(View.VISIBLE);
		}

		// Private flights hide an empty code view, while other types always show both codes, with
		// null shown as an empty string.
		if("Private Flight".equalsIgnoreCase(transportType)) {
			AppUtils.setTextOrHide(departureCodeTitleView, depEst);
			AppUtils.setTextOrHide(arrivalCodeTitleView, arrEst);
		} else {
			departureCodeTitleView.setText(AppUtils.nonNullOr(depEst, ""));
			arrivalCodeTitleView.setText(AppUtils.nonNullOr(arrEst, ""));
		}

		// Service rows go into the layover container for legs that come from a layover and into
		// the normal one otherwise. Both were hidden above, and only the chosen container is
		// passed on.
		ServiceRowBinder.bindOtherServiceRows(transportSegment, fromLayover? othersServiceLayoverContainer:othersServiceContainer);

		// The spacer is hidden only for a layover leg that has services. For example, fromLayover
		// true with an empty service list keeps it visible.
		int spaceBtnVisibility= (!AppUtils.isNullOrEmpty(transportSegment.services) && fromLayover)? View.GONE: View.VISIBLE;
		spaceButtonView.setVisibility(spaceBtnVisibility);

		String departureCityName = flight.departureCity;
		departureTimeView.setText(departureCityName);
		String arrivalCityName = flight.arrivalCity;
		arrivalTimeView.setText(arrivalCityName);
		// Every time and duration view starts hidden. The arrival time, jet lag label and duration
		// are filled only when arrivalHasTime is set, while the departure text goes through
		// setTextOrHide in every case.
		jetLagCountView.setVisibility(View.GONE);
		departureTimeTextView.setVisibility(View.GONE);
		arrivalTimeTextView.setVisibility(View.GONE);
		transportDurationView.setVisibility(View.GONE);
		durationTitleView.setVisibility(View.GONE);
		if(transportSegment.arrivalHasTime) {
			// The duration title shows only together with a non-blank duration text.
			if(!AppUtils.isBlank(durationText)) {
				AppUtils.setTextOrHide(transportDurationView, durationText);
				durationTitleView.setVisibility(View.VISIBLE);
			}
			AppUtils.setTextOrHide(jetLagCountView, flight.durationLabel);
			AppUtils.setTextOrHide(arrivalTimeTextView, flight.arrivalText);
		}
		AppUtils.setTextOrHide(departureTimeTextView, flight.departureText);

		dateView.setText(flight.timeLabel);
		// Check-in stays hidden unless the leg is checkedIn and the hour count from
		// durationUntilNow for departureTime is above 0 and at most defaultHours. With
		// defaultHours 24, a count of 5 shows it, while 0 or 30 hides it.
		checkInContainer.setVisibility(View.GONE);
		if(flight.checkedIn) {
			long holdTime = app.dispatch3.AppUtils.durationUntilNow(flight.departureTime).toHours();
			if(holdTime > 0 && holdTime <= transportSegment.defaultHours)
				checkInContainer.setVisibility(View.VISIBLE);
		}
		// The map route button appears only for a short connection.
		int isShortConnection = flight.isShortConnection? View.VISIBLE : View.GONE;
		mapRouteButton.setVisibility(isShortConnection);
		airportTransferIconView.setText("i");
		// bind always hides the booking button and leaves the transfer icon showing "i".
		bookAirportButton.setVisibility(View.GONE);
		expandedPosition = -1;

		// veriFlyContainer shows only when flightNumber is non-blank, and it then displays
		// vehicleNumber and gate.
		if(AppUtils.isBlank(flight.flightNumber))
			veriFlyContainer.setVisibility(View.GONE);
		else {
			veriFlyContainer.setVisibility(View.VISIBLE);
			String vehicleNumber = flight.vehicleNumber;
			veriFlyIconView.setText(vehicleNumber);
			String gate = flight.gate;
			veriFlyShowView.setText(gate);
		}

		// Both labels are set from string resources on every bind.
		checkInView.setText(com.globus.avalon.guides.R.string.Check_in);
		goToAirportView.setText(com.globus.avalon.guides.R.string.Go_to_Airport);
	}
}
